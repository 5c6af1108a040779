/*
 * Maps any incoming value to the object that the shared DataLayer finds for the stored objectId;
 * the input itself is ignored.
 */
package app.cache;

import data.DataLayer;

import io.reactivex.functions.Function;

public final class CacheLookupFunction implements Function {
    public final long objectId;

    public CacheLookupFunction(long j) {
        this.objectId = j;
    }

    @Override
    public final Object apply(Object obj) {
        return DataLayer.Companion.getInstance().find(this.objectId);
    }
}
