/*
 * Wraps a Document and reads its position and url on every call instead of keeping copies.
 * Equality and hashing use that position and url pair. Ordering sorts by position, then by url
 * with a null url first. copyWithUrl leaves this photo as it is and wraps the document returned by
 * the document's own copyWithUrl.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.text.normalize.CommonUtils;

import java.io.Serializable;

public final class Photo implements Serializable, Comparable<Photo> {

    private final Document baseDocument;

    public Photo(Document baseDocument) {
        this.baseDocument = baseDocument;
    }

    public final Document asDocument() {
        return this.baseDocument;
    }

    public final Photo copyWithUrl(String url) {
        return new Photo(this.baseDocument.copyWithUrl(url));
    }

    @Override public final boolean equals(Object object) {
        if (object == null) return false;
        if (object.getClass() != getClass()) return false;
        Photo p = (Photo)object;
        if (!CommonUtils.equalsNullable(this.position(), p.position())) return false;
        if (!CommonUtils.equalsNullable(this.url(), p.url())) return false;
        return true;
    }

    @Override public final int hashCode() {
        int r = 0;
        r = CommonUtils.combineHash(r, this.url());
        r = CommonUtils.combineHash(r, this.position());
        return r;
    }

    public final long position() {
        return this.baseDocument.position();
    }

    public final String url() {
        return this.baseDocument.url();
    }

    /**
     * A null argument sorts before this photo. Example: at the same position, urls null and "b"
     * give -1, and urls "a" and "b" use String order.
     */
    @Override public final int compareTo(Photo p) {
        if (p == null) return 1;
        int r = Long.compare(this.position(), p.position());

        if (r == 0 && !CommonUtils.equalsNullable(this.url(), p.url())) {
            if (this.url() == null) return -1;
            else if (p.url() == null) return 1;
            else r = this.url().compareTo(p.url());
        }

        return r;
    }
}
