/*
 * Catalog queries returning a Cursor. Every queryCatalogs filter defaults to null and instance
 * defaults to false, so callers pass only what they need.
 */
package app.search.queries

import com.talrerel.osmose.core.model.objects.server.Catalog
import database.Cursor

interface CatalogQueries {
    fun queryCatalogs(id: Long? = null, q: String? = null, catalog: Catalog? = null, sorti: Long? = null, sortingGroup: Long? = null, instance: Boolean = false): Cursor
    fun queryCatalogById(id: Long): Cursor
}
