package app.request;

/** The asset requests of a model's load. */
public final class Requests {

    private Requests() {
    }

    /** One request: the name of the asset asked for, and the asset once loaded (null before). */
    public static class RequestEntry {
        public final String name;
        public Object asset;

        public RequestEntry(final String name) {
            this.name = name;
        }
    }
}
