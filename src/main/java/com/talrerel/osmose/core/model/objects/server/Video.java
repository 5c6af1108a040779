/*
 * Catalog video entry whose id, name, reference, position and catalog come from temp data, while
 * the photo and video file are attached later through setters. The path accessors resolve those
 * attachments through Model.files() and return null when nothing is attached. For sorting it
 * exposes its name and position, with an empty family and zero price. compareTo orders videos by
 * the catalog's video sort order.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.interfaces.VideoableSingle;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import app.text.normalize.Pair;

import java.io.Serializable;
import java.math.BigDecimal;

import static app.text.normalize.CommonUtils.combineHash;
import static app.text.normalize.CommonUtils.compareNullable;

public final class Video
        implements Serializable,
                   Comparable<Video>,
                   PhotoableSingle,
                   VideoableSingle,
                   ItemSorting.Sortable {
    public final String name;
    public final String reference;
    private final long id;
    private final long position;
    private final Catalog catalog;
    private Photo photo;
    private VideoFile videoFile;
    /**
     * Filled on first use from the catalog; a null read stays null and is read again on the next
     * call.
     */
    private SortingOrder cachedSorting;

    public Video(final VideoTempData data) {
        id = data.id;
        name = data.name;
        reference = data.reference;
        position = data.position;
        catalog = data.catalog;
    }

    @Override
    public String sortingName() {
        return name;
    }

    @Override
    public String sortingFamily() {
        return "";
    }

    @Override
    public long sortingPosition() {
        return position;
    }

    @Override
    public BigDecimal sortingPrice() {
        return BigDecimal.ZERO;
    }

    /**
     * The catalog must be set by this point; if it gives no video order, name ascending is used.
     */
    private SortingOrder sortingOrder() {
        if (null == cachedSorting) {
            cachedSorting = catalog.sorting().videos;
        }
        return null != cachedSorting ? cachedSorting : SortingOrder.NAME_ASC;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity is the id alone, for objects of exactly this class.
        return null != o && o.getClass() == Video.class && (o == this || ((Video) o).id == id);
    }

    @Override
    public int hashCode() {
        return combineHash(0, id);
    }

    @Override
    public String toString() {
        return "Video{" + "id="
                + id + ", name='" + name + '\'' + ", videoFile=" + videoFile
                + '}';
    }

    @Override
    public VideoFile videoFile() {
        return videoFile;
    }

    /**
     * Null until setVideo supplies a file; otherwise the wrapped document is resolved by
     * Model.files().
     */
    public final String videoPathOrUrl() {
        if (null == videoFile) {
            return null;
        }
        return Model.files().filePathOrUrl(videoFile.asDocument());
    }

    @Override
    public Photo photo() {
        return photo;
    }

    public final String photoPathOrUrl() {
        if (null == photo) {
            return null;
        }
        return Model.files().filePathOrUrl(photo.asDocument());
    }

    @Override
    public void setPhoto(final Photo photo) {
        this.photo = photo;
    }

    @Override
    public void setVideo(final VideoFile videoFile) {
        this.videoFile = videoFile;
    }

    /**
     * Equal ids give 0; otherwise the catalog order decides, and a tie there falls back to the id order.
     */
    @Override
    public int compareTo(final Video other) {
        // The id comparison both detects equal ids and serves as the tie-break. For example, ids 3
        // and 7 whose catalog sort keys are equal return the negative id comparison.
        int compare = compareNullable(id, other.id);
        if (compare != 0) {
            final int sorted = ItemSorting.compare(this, other, sortingOrder());
            if (sorted != 0) {
                return sorted;
            }
        }
        return compare;
    }

    @Override
    public Pair<String, Long> getFileableInfo() {
        return new Pair<>("video", id);
    }

    public static class VideoTempData {
        public long id;

        public String name;

        public String reference;

        public long position;

        public Catalog catalog;
    }
}
