/*
 * Holds one instance of each of five environment kinds (3D room, server capture, user captures,
 * white-page capture, white-page draft) and uses environmentType to pick the active one. Most
 * operations go through currentEnvironment() or a switch on the type, so isEmpty, mainPhoto,
 * removeAllIds and prepareForCreation act only on the active environment, while clear and copyIn
 * touch all five. Equality, hashing and ordering compare the type first and then only the active
 * environment, so inactive environments never affect them. With type NONE the manager reports
 * empty and the accessors for the current capture or photo return null.
 */
package com.talrerel.osmose.core.model.objects.runtime.environments;

import com.talrerel.osmose.core.model.enums.project.EnvironmentType;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.Capture;
import com.talrerel.osmose.core.model.objects.runtime.environments.drafts.WhitePageDraft;

import app.text.normalize.CommonUtils;

public class EnvironmentManager implements EnvironmentInterface<EnvironmentManager> {
    /**
     * Selects the active environment; NONE, set by the constructor and by clear, means none is
     * active. The field is public, so it can be changed without going through setType.
     */
    public EnvironmentType environmentType;
    private final Room room;
    private final ServerCaptures serverCaptures;
    private final UserCaptures userCaptures;
    private final WhitePageCaptures whitePageCaptures;
    private final WhitePageDraft whitePageDraft;

    public EnvironmentManager() {
        environmentType = EnvironmentType.NONE;
        room = new Room();
        serverCaptures = new ServerCaptures();
        userCaptures = new UserCaptures();
        whitePageCaptures = new WhitePageCaptures();
        whitePageDraft = new WhitePageDraft();
    }

    /**
     * Maps the type to its environment object and returns null only for NONE; any other type not
     * handled by the switch throws IllegalArgumentException. Every caller null-checks the result
     * before delegating.
     */
    private EnvironmentInterface currentEnvironment() {
        switch (type()) {
            case ROOM_3D:
                return room;
            case SERVER_CAPTURE:
                return serverCaptures;
            case USER_CAPTURE:
                return userCaptures;
            case WHITEPAGE_CAPTURE:
                return whitePageCaptures;
            case WHITEPAGE_DRAFT:
                return whitePageDraft;
        }
        if (type() == EnvironmentType.NONE) {
            return null;
        }
        throw new IllegalArgumentException("Unsupported environment type : " + type());
    }

    @Override
    public void clear() {
        room.clear();
        serverCaptures.clear();
        userCaptures.clear();
        whitePageCaptures.clear();
        whitePageDraft.clear();
        environmentType = EnvironmentType.NONE;
    }

    /**
     * Only the user-capture and white-page-capture environments yield a BaseCapture here; for
     * USER_CAPTURE it is the first element of the capture set, and every other type,
     * SERVER_CAPTURE included, gives null.
     */
    public final BaseCapture currentBaseCapture() {
        switch (type()) {
            case USER_CAPTURE:
                return userCaptures().first();
            case WHITEPAGE_CAPTURE:
                return whitePageCaptures().capture();
            default:
                return null;
        }
    }

    /**
     * Unlike currentBaseCapture, this also returns the server capture for SERVER_CAPTURE.
     * WhitePageCaptures.capture() returns null when its capture has no photo to display, so a
     * white-page capture that is set but has no photo still yields null.
     */
    public final Capture currentCapture() {
        switch (type()) {
            case SERVER_CAPTURE:
                return serverCaptures.capture();
            case USER_CAPTURE:
                return userCaptures.first();
            case WHITEPAGE_CAPTURE:
                return whitePageCaptures.capture();
            default:
                return null;
        }
    }

    @Override
    public int environmentHashCode() {
        // The hash is seeded with the type so the type takes part in it, and then only the active
        // environment is mixed in, matching environmentEquals; for NONE only the type contributes.
        int status = CommonUtils.combineHash(0, environmentType);
        switch (environmentType) {
            case ROOM_3D:
                // The room is combined as an object rather than through its environmentHashCode,
                // unlike the other branches.
                status = CommonUtils.combineHash(status, room);
                break;
            case SERVER_CAPTURE:
                status = CommonUtils.combineHash(status, serverCaptures.environmentHashCode());
                break;
            case USER_CAPTURE:
                status = CommonUtils.combineHash(status, userCaptures.environmentHashCode());
                break;
            case WHITEPAGE_CAPTURE:
                status = CommonUtils.combineHash(status, whitePageCaptures.environmentHashCode());
                break;
            case WHITEPAGE_DRAFT:
                status = CommonUtils.combineHash(status, whitePageDraft.environmentHashCode());
                break;
        }
        return status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return environmentEquals((EnvironmentManager) other);
    }

    @Override
    public int hashCode() {
        return environmentHashCode();
    }

    @Override
    public boolean isEmpty() {
        // With no active environment (NONE) the manager counts as empty.
        EnvironmentInterface environment = currentEnvironment();
        return environment == null || environment.isEmpty();
    }

    @Override
    public final String mainPhoto() {
        EnvironmentInterface environment = currentEnvironment();
        return environment != null ? environment.mainPhoto() : null;
    }

    @Override
    public void prepareForCreation(boolean cloning) {
        // Clears every environment except the active one, so a created object carries only the
        // selected environment's data. For example, with USER_CAPTURE the room, server capture,
        // white-page capture and draft are cleared and only userCaptures keeps its contents.
        if (environmentType != EnvironmentType.ROOM_3D) {
            room.clear();
        }
        if (environmentType != EnvironmentType.SERVER_CAPTURE) {
            serverCaptures.clear();
        }
        if (environmentType != EnvironmentType.USER_CAPTURE) {
            userCaptures.clear();
        }
        if (environmentType != EnvironmentType.WHITEPAGE_CAPTURE) {
            whitePageCaptures.clear();
        }
        if (environmentType != EnvironmentType.WHITEPAGE_DRAFT) {
            whitePageDraft.clear();
        }
        // The active environment then resets its own ids and, when cloning, duplicates its data;
        // nothing more happens for NONE.
        EnvironmentInterface environment = currentEnvironment();
        if (environment != null) {
            environment.prepareForCreation(cloning);
        }
    }

    @Override
    public void removeAllIds() {
        EnvironmentInterface environment = currentEnvironment();
        if (environment != null) {
            environment.removeAllIds();
        }
    }

    public final Room room() {
        return room;
    }

    public final ServerCaptures serverCaptures() {
        return serverCaptures;
    }

    public final void setType(EnvironmentType type) {
        environmentType = type;
    }

    public final EnvironmentType type() {
        return environmentType;
    }

    public final UserCaptures userCaptures() {
        return userCaptures;
    }

    public final WhitePageCaptures whitePageCaptures() {
        return whitePageCaptures;
    }

    public final WhitePageDraft whitePageDraft() {
        return whitePageDraft;
    }

    @Override
    public int compareTo(EnvironmentManager another) {
        // Managers of different types are ordered by type alone, through a null-tolerant
        // comparison; contents are compared only when the types are equal.
        if (environmentType != another.environmentType) {
            return CommonUtils.compareNullable(environmentType, another.environmentType);
        }
        switch (environmentType) {
            case ROOM_3D:
                return CommonUtils.compareNullable(room, another.room);
            case SERVER_CAPTURE:
                return serverCaptures.compareTo(another.serverCaptures);
            case USER_CAPTURE:
                return userCaptures.compareTo(another.userCaptures);
            case WHITEPAGE_CAPTURE:
                return whitePageCaptures.compareTo(another.whitePageCaptures);
            case WHITEPAGE_DRAFT:
                return whitePageDraft.compareTo(another.whitePageDraft);
            // NONE has no contents to compare, so two NONE managers compare as equal.
            default:
                return 0;
        }
    }

    @Override
    public void copyIn(EnvironmentManager another) {
        // The target is cleared first and then receives all five environments, inactive ones
        // included, whereas equality and hashing look only at the active one.
        another.clear();
        another.setType(environmentType);
        room.copyIn(another.room);
        serverCaptures.copyIn(another.serverCaptures);
        userCaptures.copyIn(another.userCaptures);
        whitePageCaptures.copyIn(another.whitePageCaptures);
        whitePageDraft.copyIn(another.whitePageDraft);
    }

    @Override
    public boolean environmentEquals(EnvironmentManager other) {
        // Managers of different types are never equal, even when their active environments hold
        // the same data. ROOM_3D and SERVER_CAPTURE call equals and the others call
        // environmentEquals; both reach the same comparison, because those equals methods check
        // the class and then delegate to environmentEquals.
        if (environmentType != other.environmentType) {
            return false;
        }
        switch (environmentType) {
            case ROOM_3D:
                if (!room.equals(other.room)) {
                    return false;
                }
                break;
            case SERVER_CAPTURE:
                if (!serverCaptures.equals(other.serverCaptures)) {
                    return false;
                }
                break;
            case USER_CAPTURE:
                if (!userCaptures.environmentEquals(other.userCaptures)) {
                    return false;
                }
                break;
            case WHITEPAGE_CAPTURE:
                if (!whitePageCaptures.environmentEquals(other.whitePageCaptures)) {
                    return false;
                }
                break;
            case WHITEPAGE_DRAFT:
                if (!whitePageDraft.environmentEquals(other.whitePageDraft)) {
                    return false;
                }
                break;
        }
        return true;
    }
}
