/*
 * Builds two ascending SqlBuilder statements: catalog_id on shades, and config_choice then _id on
 * the shades_cc_search table.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object ShadesSql {
    val SHADES_CATALOG_INDEX_SQL: String = SqlBuilder.build(
        "shades",
        Direction.ASC,
        "catalog_id"
    )

    val SHADES_SEARCH_INDEX_SQL: String =
        SqlBuilder.build(
            "shades_cc_search",
            Direction.ASC,
            "config_choice",
            "_id")
}
