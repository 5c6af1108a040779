/*
 * Builds one ascending SqlBuilder statement on option_items over item_reference, link_type and
 * furniture_reference, in that order.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object OptionItemsSql {
    val OPTION_ITEMS_INDEX_SQL = SqlBuilder.build(
        "option_items",
        Direction.ASC,
        "item_reference",
        "link_type",
        "furniture_reference")
}
