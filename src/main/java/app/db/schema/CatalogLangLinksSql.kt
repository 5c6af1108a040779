/*
 * Builds one ascending SqlBuilder statement over catalog_id on the catalog_lang_links table.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object CatalogLangLinksSql {
    val CATALOG_LANG_LINKS_INDEX_SQL = SqlBuilder.build(
        "catalog_lang_links",
        Direction.ASC,
        "catalog_id")
}
