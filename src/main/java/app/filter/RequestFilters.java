package app.filter;

import app.request.Requests;

/** Sorts out the asset requests of a load. */
public final class RequestFilters {

    private RequestFilters() {
    }

    /** A request that can be made: it names an asset. */
    public static boolean isValid(final Requests.RequestEntry entry) {
        return entry != null && entry.name != null && !entry.name.isEmpty();
    }
}
