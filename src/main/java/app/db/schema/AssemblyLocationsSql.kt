/*
 * Builds two single-column ascending SqlBuilder statements on assembly_locations, for internal_id
 * and location_type, computed once on first access to the object.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object AssemblyLocationsSql {
    val INTERNAL_ID_INDEX_SQL : String = SqlBuilder.build(
        "assembly_locations",
        Direction.ASC,
        "internal_id"
    )

    val LOCATION_TYPE_INDEX_SQL : String = SqlBuilder.build(
        "assembly_locations",
        Direction.ASC,
        "location_type"
    )
}
