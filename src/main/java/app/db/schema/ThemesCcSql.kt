/*
 * Builds one ascending SqlBuilder statement on themes_cc_s over cc, then _id.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object ThemesCcSql {
    val THEMES_SEARCH_INDEX_SQL: String = SqlBuilder.build(
        "themes_cc_s",
        Direction.ASC,
        "cc",
        "_id"
    )
}
