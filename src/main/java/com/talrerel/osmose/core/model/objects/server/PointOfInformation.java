/*
 * An information point belonging to a catalog, with a name, a description, a list of internal
 * strings and a growing list of photos. Identity, hashing and ordering rely on the id alone.
 * Photos are not passed to the constructor. The photos list starts empty and is returned as the
 * same live instance, so additions made through it are kept here.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.photos.PhotoableMultiple;

import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PointOfInformation
    implements Serializable, Comparable<PointOfInformation>, PhotoableMultiple {

    /**
     * Mutable and never replaced; it is the exact list returned by photos().
     */
    private final List<Photo> photos = new ArrayList<>();

    private final long id;
    private final String name;
    private final String description;
    private final int catalogId;
    private final List<String> internalPois;

    public PointOfInformation(
        long id,
        String name,
        String description,
        int catalogId,
        List<String> internalPois
    ) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.catalogId = catalogId;
        // The given list is stored as passed, without a copy, so later changes by the caller show
        // through getInternalPois.
        this.internalPois = internalPois;
    }

    @Override public boolean equals(Object object) {
        return object != null && object.getClass() == PointOfInformation.class && ((PointOfInformation)object).id == this.id;
    }

    public int getCatalogId() {
        return this.catalogId;
    }

    public String getDescription() {
        return this.description;
    }

    @Override public Pair<String, Long> getFileableInfo() {
        return new Pair<String, Long>("pointofinformation", this.id);
    }

    public List<String> getInternalPois() {
        return this.internalPois;
    }

    public String getName() {
        return this.name;
    }

    @Override public int hashCode() {
        return CommonUtils.combineHash(0, this.id);
    }

    public long id() {
        return this.id;
    }

    @Override public List<Photo> photos() {
        return this.photos;
    }

    @Override public int compareTo(PointOfInformation o) {
        return CommonUtils.compareNullable(this.id, o.id);
    }
}
