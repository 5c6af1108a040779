/*
 * Holds at most one ServerCapture as the server-capture environment, and counts as empty when
 * there is no capture or the capture has no photo. Ids are never touched, so removeAllIds and
 * prepareForCreation leave the capture unchanged. Equality, hashing and ordering all use the held
 * capture and tolerate null.
 */
package com.talrerel.osmose.core.model.objects.runtime.environments;

import com.talrerel.osmose.core.model.objects.server.ServerCapture;

import app.text.normalize.CommonUtils;

public class ServerCaptures implements EnvironmentInterface<ServerCaptures> {
    private ServerCapture serverCapture;

    @Override
    public void removeAllIds() {
    }

    @Override
    public void prepareForCreation(boolean cloning) {
        removeAllIds();
    }

    public ServerCapture capture() {
        return serverCapture;
    }

    @Override
    public void clear() {
        serverCapture = null;
    }

    @Override
    public boolean isEmpty() {
        return serverCapture == null || serverCapture.photo() == null;
    }

    @Override
    public String mainPhoto() {
        return isEmpty() ? null : serverCapture.mainPhoto();
    }

    public void set(ServerCapture capture) {
        serverCapture = capture;
    }

    @Override
    public int environmentHashCode() {
        return CommonUtils.combineHash(0, serverCapture);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return environmentEquals((ServerCaptures) other);
    }

    @Override
    public int hashCode() {
        return environmentHashCode();
    }

    @Override
    public int compareTo(ServerCaptures another) {
        return CommonUtils.compareNullable(serverCapture, another.serverCapture);
    }

    @Override
    public void copyIn(ServerCaptures another) {
        another.clear();
        // Copying assigns the same ServerCapture object to the target rather than duplicating it.
        another.serverCapture = serverCapture;
    }

    @Override
    public boolean environmentEquals(ServerCaptures other) {
        return CommonUtils.equalsNullable(serverCapture, other.serverCapture);
    }
}
