/*
 * Builds two ascending SqlBuilder statements: catalog_id on accessories, and config_choice then
 * _id on accessories_cc_search.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object AccessoriesSql {
    val CATALOG_ID_INDEX_SQL : String = SqlBuilder.build(
        "accessories",
        Direction.ASC,
        "catalog_id"
    )

    val CONFIG_CHOICE_SEARCH_SQL = SqlBuilder.build(
        "accessories_cc_search",
        Direction.ASC,
        "config_choice",
        "_id")
}
