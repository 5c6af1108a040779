/*
 * Holds one furniture collection from the server, with descriptive text, an optional provider,
 * designer and flags for active state and web sending. It is built in one step from a
 * CollectionTempData. The only field that changes afterwards is the photo, set through the
 * PhotoableSingle contract. Equality, hashing and ordering all use only the numeric id, so two
 * objects with the same id count as the same collection even when their other data differs.
 * getFileableInfo tags this object with the file type "collection" and its id so its photo files
 * can be matched to it.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;

import app.text.normalize.Pair;

import java.io.Serializable;

/**
 * <p>
 * Collection object: stores the data about collection. This data comes from the server
 * </p>
 *
 */
public class FCollection implements Serializable, Comparable<FCollection>, PhotoableSingle {

    /* -------------------------------------------- Fields  ---------------------------------------------------------- */
    private final long id;
    /**
     * The remaining text fields are stored as given and may be null.
     */
    private final String name;
    private final String reference;
    private final String observation;
    private final String technicalInformation;
    private final String technicalDescription;
    private final String style;
    /**
     * A boxed Long, so a collection with no provider keeps null here and not 0.
     */
    private final Long providerId;
    private final String providerName;
    private final String designerName;
    private final String congres;
    private final boolean isActive;
    private final boolean isWebSendingEnabled;

    /**
     * Null until setPhoto is called after construction.
     */
    private Photo photo;

    /* ----------------------------------------- Constructors  -------------------------------------------------------- */
    public FCollection(final CollectionTempData collectionTempData) {
        // Set fields
        this.id = collectionTempData.id;
        // Copies each temp value once. The temp object can be reused afterwards without changing
        // this collection.
        this.name = collectionTempData.name;
        this.reference = collectionTempData.reference;
        this.observation = collectionTempData.observation;
        this.technicalInformation = collectionTempData.technicalInformation;
        this.technicalDescription = collectionTempData.technicalDescription;
        this.style = collectionTempData.style;
        this.providerId = collectionTempData.providerId;
        this.providerName = collectionTempData.providerName;
        this.designerName = collectionTempData.designerName;
        this.congres = collectionTempData.congres;
        this.isActive = collectionTempData.isActive;
        this.isWebSendingEnabled = collectionTempData.isWebSendingEnabled;
    }

    /* -------------------------------------------- Getters/Setters  ------------------------------------------------- */
    public String congres() {
        return congres;
    }

    public String designerName() {
        return designerName;
    }

    /**
     * Matches only objects of exactly FCollection with the same id; name and other data play no
     * part.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean isEqual = false;

        // Rejects null and subclasses before the cast.
        if (obj != null && obj.getClass() == FCollection.class) {
            final FCollection collection = (FCollection) obj;
            isEqual = collection.id == id;
        }
        return isEqual;
    }

    /**
     * Pairs the type tag "collection" with the id for photo and file lookup.
     */
    @Override
    public Pair<String, Long> getFileableInfo() {
        return new Pair<>("collection", id());
    }

    /**
     * Uses only the id, like equals, so equal collections share a hash.
     */
    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the id. Ids that differ only above that share a hash, and
        // equals still tells them apart.
        return (int) id;
    }

    public long id() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isWebSendingEnabled() {
        return isWebSendingEnabled;
    }

    public String name() {
        return name;
    }

    public String observation() {
        return observation;
    }

    @Override
    public Photo photo() {
        return this.photo;
    }

    @Override
    public void setPhoto(final Photo photo) {
        this.photo = photo;
    }

    /**
     * Null means no provider is linked.
     */
    public Long providerId() {
        return providerId;
    }

    public String providerName() {
        return providerName;
    }

    public String reference() {
        return reference;
    }

    public String style() {
        return style;
    }

    public String technicalDescription() {
        return technicalDescription;
    }

    public String technicalInformation() {
        return technicalInformation;
    }

    /* ----------------------------------------- Interface methods  --------------------------------------------------- */
    @Override
    public int compareTo(final FCollection other) {
        // Numeric id order, which agrees with equals.
        return Long.compare(this.id, other.id);
    }

    /* ---------------------------------------------- Collection Temp Data Object  ------------------------------------ */
    public static class CollectionTempData {
        /**
         * Mutable holder that the parser fills field by field before building an FCollection.
         */
        public long id;
        public String name;
        public String reference;
        public String observation;
        public String technicalInformation;
        public String technicalDescription;
        public String style;
        public Long providerId;
        public String providerName;
        public String designerName;
        public String congres;
        public boolean isActive;
        public boolean isWebSendingEnabled;
    }
}
