/*
 * Holds the url, login and password for one external server. Equality and hashing use all three
 * values and allow nulls. Ordering compares url, then login, then password, so a sorted list
 * groups entries by url.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.text.normalize.CommonUtils;

/**
 * <p>External server connection data</p>
 *
 */
public class ExternalServer implements Comparable<ExternalServer> {
    // Public final fields
    public final String url;
    /**
     * The public fields are final, so an instance cannot change after construction.
     */
    public final String login;
    public final String password;

    /* ------------------------------------------- Constructor  ------------------------------------------------------ */
    public ExternalServer(final String url, final String login, final String password) {
        // Values are stored as passed, including nulls.
        this.url = url;
        this.login = login;
        this.password = password;
    }

    /**
     * Requires the same runtime class, then compares the three values in turn with null-aware
     * equality.
     */
    @Override
    public boolean equals(final Object object) {
        boolean result;

        // A null argument or a different class is never equal.
        if (object == null || object.getClass() != getClass()) {
            result = false;
        } else {
            ExternalServer externalServer = (ExternalServer) object;
            // Stops at the first mismatch, so later values are only checked when earlier ones
            // match.
            if (!CommonUtils.equalsNullable(this.url, externalServer.url)) {
                result = false;
            } else if (!CommonUtils.equalsNullable(this.login, externalServer.login)) {
                result = false;
            } else {
                result = CommonUtils.equalsNullable(this.password, externalServer.password);
            }
        }

        return result;
    }

    /**
     * Mixes url, login and password in the same order equals checks them, so equal objects hash
     * the same.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;

        hashCode = CommonUtils.combineHash(hashCode, this.url);
        hashCode = CommonUtils.combineHash(hashCode, this.login);
        return CommonUtils.combineHash(hashCode, this.password);
    }

    /* -------------------------------------------- Interface methods  ----------------------------------------------- */
    @Override
    public int compareTo(final ExternalServer arg) {
        // Each later value breaks ties left by the one before it.
        int comparison;
        // Uses CommonUtils.compareStrings for the comparison.
        comparison = CommonUtils.compareStrings(this.url, arg.url);

        // Example: two entries with the same url are then ordered by login.
        if (comparison == 0) {
            comparison = CommonUtils.compareStrings(this.login, arg.login);
        }

        if (comparison == 0) {
            comparison = CommonUtils.compareStrings(this.password, arg.password);
        }

        return comparison;
    }
}
