/*
 * Builds one ascending SqlBuilder statement on dynamic_field_link over fieldable_type, then
 * fieldable_id.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object DynamicFieldLinkSql {
    val FIELDABLE_INDEX_SQL = SqlBuilder.build(
        "dynamic_field_link",
        Direction.ASC,
        "fieldable_type",
        "fieldable_id")
}
