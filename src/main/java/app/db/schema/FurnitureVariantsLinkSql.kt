/*
 * Builds one ascending SqlBuilder statement on furniture_variants_link over variant_id first, then
 * furniture_id.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object FurnitureVariantsLinkSql {
    val VARIANT_LINK_INDEX_SQL= SqlBuilder.build(
        "furniture_variants_link",
        Direction.ASC,
        "variant_id",
        "furniture_id")
}
