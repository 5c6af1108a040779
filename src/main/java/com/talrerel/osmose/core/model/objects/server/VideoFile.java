/*
 * Wraps a Document as a video file and reads its url and position from it. Equality and hash use
 * only the document's dbId, while ordering uses position, then url.
 */
package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

import static app.text.normalize.CommonUtils.combineHash;
import static app.text.normalize.CommonUtils.equalsNullable;

public final class VideoFile implements Serializable, Comparable<VideoFile> {

    private final Document baseDocument;

    public VideoFile(final Document baseDocument) {
        this.baseDocument = baseDocument;
    }

    public final Document asDocument() {
        return baseDocument;
    }

    public final String url() {
        return baseDocument.url();
    }

    public final long position() {
        return baseDocument.position();
    }

    @Override
    public final boolean equals(final Object o) {
        if (null == o || o.getClass() != VideoFile.class) {
            return false;
        }
        if (o == this) {
            return true;
        }
        final VideoFile videoFile = (VideoFile)o;
        // Files that wrap different documents with the same dbId are equal.
        return equalsNullable(baseDocument.dbId(), videoFile.baseDocument.dbId());
    }

    @Override
    public final int hashCode() {
        final long baseDocumentDbId = baseDocument.dbId();
        int result = 0;

        result = combineHash(result, baseDocumentDbId);

        return result;
    }

    @Override
    public final int compareTo(final VideoFile other) {
        // A null other sorts before this, giving 1. Equal positions fall back to the url, with a
        // null url first, so positions 2 and 2 with urls "a" and null give 1. The same position
        // and url give 0 even when the dbIds differ.
        int compare = 1;
        if (null == other) {
            return compare;
        }
        compare = Long.compare(position(), other.position());
        if (0 == compare && !equalsNullable(url(), other.url())) {
            compare = null == url() ? -1 :
                    (other.url() != null ? url().compareTo(other.url()) : 1);
        }
        return compare;
    }

    @Override
    public String toString() {
        return baseDocument.toString();
    }
}
