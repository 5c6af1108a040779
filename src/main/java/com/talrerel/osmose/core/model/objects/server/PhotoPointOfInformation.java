/*
 * A point marked on a photo, with integer coordinates and the ids of a furniture item and a trend
 * it links to. Equality, hashCode and ordering use only the id, so two points at the same
 * coordinates with different ids are distinct.
 */
package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

import android.graphics.Point;

public class PhotoPointOfInformation
    implements Serializable, Comparable<PhotoPointOfInformation> {

    private final int id;
    private final int x;
    private final int y;
    private final int furnitureId;
    private final int trendId;

    public PhotoPointOfInformation(
        int id,
        int x, int y,
        int furnitureId,
        int trendId
    ) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.furnitureId = furnitureId;
        this.trendId = trendId;
    }

    @Override public boolean equals(Object object) {
        return object != null && object.getClass() == PhotoPointOfInformation.class && ((PhotoPointOfInformation)object).getId() == this.getId();
    }

    public int getFurnitureId() {
        return this.furnitureId;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Builds a new android Point on each call, so a caller changing the returned point leaves the
     * stored coordinates untouched.
     */
    public Point getLocation() {
        return new Point(this.x, this.y);
    }

    public int getTrendId() {
        return this.trendId;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    @Override public int hashCode() {
        return this.getId();
    }

    @Override public int compareTo(PhotoPointOfInformation o) {
        return ((Integer)this.getId()).compareTo(o.getId());
    }
}
