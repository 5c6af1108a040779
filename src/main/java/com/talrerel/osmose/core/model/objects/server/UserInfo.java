/*
 * Immutable record of a user's session settings: user ids, autolog, language code, preview flag,
 * store and site codes, and an optional external server. equals, hashCode and compareTo all go
 * over the same eight fields. compareTo checks them in order and stops at the first difference.
 */
package com.talrerel.osmose.core.model.objects.server;

import static app.text.normalize.CommonUtils.combineHash;
import static app.text.normalize.CommonUtils.compareNullable;
import static app.text.normalize.CommonUtils.compareStrings;
import static app.text.normalize.CommonUtils.equalsNullable;

public class UserInfo implements Comparable<UserInfo> {

    public final String userId;

    public final String secondaryUserId;

    public final String autolog;

    public final String languageCode;

    public final boolean isPreviewModeEnabled;

    public final ExternalServer externalServer;

    public final String storeCode;

    public final String siteCode;

    public UserInfo(
            final String userId, final String secondaryUserId,
            final String autolog, final String languageCode,
            final boolean isPreviewModeEnabled,
            final String externalServerUrl,
            final String externalServerUser,
            final String externalServerToken,
            final String storeCode, final String siteCode) {
        this.userId = userId;
        this.secondaryUserId = secondaryUserId;
        this.autolog = autolog;
        this.languageCode = languageCode;
        this.isPreviewModeEnabled = isPreviewModeEnabled;
        // The server is built only when url, user and token are all non-null. If any one is
        // missing, the other two are dropped and externalServer is null.
        if (externalServerUrl != null && externalServerUser != null && externalServerToken != null) {
            this.externalServer =
                    new ExternalServer(externalServerUrl, externalServerUser, externalServerToken);
        } else {
            this.externalServer = null;
        }
        this.storeCode = storeCode;
        this.siteCode = siteCode;
    }

    @Override
    public boolean equals(final Object other) {
        // Requires an exact class match, so a subclass instance never equals a UserInfo.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        final UserInfo that = (UserInfo)other;
        if (!equalsNullable(userId, that.userId)) {
            return false;
        }
        if (!equalsNullable(secondaryUserId, that.secondaryUserId)) {
            return false;
        }
        if (!equalsNullable(autolog, that.autolog)) {
            return false;
        }
        if (!equalsNullable(languageCode, that.languageCode)) {
            return false;
        }
        if (!equalsNullable(externalServer, that.externalServer)) {
            return false;
        }
        if (!equalsNullable(storeCode, that.storeCode)) {
            return false;
        }
        if (!equalsNullable(siteCode, that.siteCode)) {
            return false;
        }
        // The preview flag is boxed for equalsNullable and compared last.
        return equalsNullable(isPreviewModeEnabled, that.isPreviewModeEnabled);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Folds in the same fields that equals compares, so equal objects get equal hashes.
        hash = combineHash(hash, userId);
        hash = combineHash(hash, secondaryUserId);
        hash = combineHash(hash, autolog);
        hash = combineHash(hash, languageCode);
        hash = combineHash(hash, externalServer);
        hash = combineHash(hash, storeCode);
        hash = combineHash(hash, siteCode);
        hash = combineHash(hash, isPreviewModeEnabled);
        return hash;
    }

    /**
     * Field order sets the precedence: userId outranks secondaryUserId, then come autolog,
     * language code, external server, store code, site code and finally the preview flag.
     */
    @Override
    public int compareTo(final UserInfo other) {
        int compare = compareStrings(userId, other.userId);
        if (compare == 0) {
            compare = compareStrings(secondaryUserId, other.secondaryUserId);
        }
        if (compare == 0) {
            compare = compareStrings(autolog, other.autolog);
        }
        if (compare == 0) {
            compare = compareStrings(languageCode, other.languageCode);
        }
        if (compare == 0) {
            compare = compareNullable(externalServer, other.externalServer);
        }
        if (compare == 0) {
            compare = compareStrings(storeCode, other.storeCode);
        }
        if (compare == 0) {
            compare = compareStrings(siteCode, other.siteCode);
        }
        if (compare == 0) {
            // Boxed so that compareNullable can take the primitive flags.
            compare = compareNullable(Boolean.valueOf(isPreviewModeEnabled), Boolean.valueOf(other.isPreviewModeEnabled));
        }
        return compare;
    }
}
