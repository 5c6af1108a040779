/*
 * Holds one user's access to a catalog; instances sort by name first, then by user id.
 */
package catalog

import app.text.normalize.CommonUtils

/**
 * Access of a user to a catalog.
 */
data class CatalogAccess(val name: String, val photo: String?, val userId: String) : Comparable<CatalogAccess> {
    /**
     * A zero from the name comparison turns to null, so the user id decides.
     */
    override fun compareTo(other: CatalogAccess): Int = CommonUtils.compareNullable(name, other.name).takeIf { it != 0 }
        ?: CommonUtils.compareNullable(userId, other.userId)
}
