/*
 * Builds three single-column ascending SqlBuilder statements on categories, over parent_id,
 * catalog_id and main_category, each stored as a String when the object is first used.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object CategoriesSql {
    val PARENT_ID_INDEX_SQL : String = SqlBuilder.build(
        "categories",
        Direction.ASC,
        "parent_id"
    )

    val CATALOG_ID_INDEX_SQL : String = SqlBuilder.build(
        "categories",
        Direction.ASC,
        "catalog_id"
    )

    val MAIN_CATEGORY_INDEX_SQL : String = SqlBuilder.build(
        "categories",
        Direction.ASC,
        "main_category"
    )
}
