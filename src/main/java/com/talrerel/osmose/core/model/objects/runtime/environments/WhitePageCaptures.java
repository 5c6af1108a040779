/*
 * Holds at most one WhitePageCapture as the white-page-capture environment, and treats it as empty
 * when there is no capture or it has no photo to display. capture() hides a capture without a
 * photo by returning null, and mainPhoto turns the photo id into a URL. merge updates the held
 * capture in place, prepareForCreation can replace it with a file-copying clone, and copyIn gives
 * the target its own copy.
 */
package com.talrerel.osmose.core.model.objects.runtime.environments;

import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture;

import helpers.AnalyticsEvents;

import app.text.normalize.CommonUtils;

public class WhitePageCaptures implements EnvironmentInterface<WhitePageCaptures> {
    private WhitePageCapture capture;

    public WhitePageCapture capture() {
        // Returns null when a capture is set but has no photo to display, not only when no capture
        // is set.
        return isEmpty() ? null : capture;
    }

    @Override
    public void clear() {
        capture = null;
    }

    @Override
    public int environmentHashCode() {
        return CommonUtils.combineHash(0, capture);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return environmentEquals((WhitePageCaptures) other);
    }

    @Override
    public int hashCode() {
        return environmentHashCode();
    }

    @Override
    public boolean isEmpty() {
        return capture == null || capture.photoToDisplay() == null;
    }

    @Override
    public String mainPhoto() {
        if (isEmpty()) {
            return null;
        }
        String photoId = capture.photoToDisplay();
        return photoId != null ? AnalyticsEvents.photoUrl(photoId) : null;
    }

    public void merge(WhitePageCapture updatedCapture) {
        // Merges only when both captures exist and their ids are equal; otherwise the update is
        // ignored.
        if (updatedCapture != null && capture != null && capture.id() == updatedCapture.id()) {
            updatedCapture.copyIn(capture);
        }
    }

    @Override
    public void prepareForCreation(boolean cloning) {
        WhitePageCapture whitePageCapture = null;
        // Ids are reset before cloning, so the source capture already carries id -1 when it is
        // copied.
        removeAllIds();
        if (cloning) {
            if (capture != null) {
                whitePageCapture = new WhitePageCapture();
                capture.copyInWithNewFiles(whitePageCapture);
            }
            // When cloning with no capture set, this assigns null and the environment stays empty.
            capture = whitePageCapture;
        }
    }

    @Override
    public void removeAllIds() {
        if (capture != null) {
            capture.setId(-1L);
        }
    }

    public void set(WhitePageCapture otherCapture) {
        capture = otherCapture;
    }

    @Override
    public int compareTo(WhitePageCaptures another) {
        return CommonUtils.compareNullable(capture, another.capture);
    }

    @Override
    public void copyIn(WhitePageCaptures another) {
        another.clear();
        if (capture != null) {
            // The target receives capture.copy() rather than the same object.
            another.capture = capture.copy();
        } else {
            another.capture = null;
        }
    }

    @Override
    public boolean environmentEquals(WhitePageCaptures other) {
        return CommonUtils.equalsNullable(capture, other.capture);
    }
}
