/*
 * Builds one ascending SqlBuilder statement on options over option_item_id, variant_reference and
 * shade_references, in that order.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object OptionsSql {
    val OPTIONS_INDEX_SQL: String = SqlBuilder.build(
        "options",
        Direction.ASC,
        "option_item_id",
        "variant_reference",
        "shade_references")
}
