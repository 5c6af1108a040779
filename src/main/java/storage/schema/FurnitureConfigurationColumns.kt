/*
 * Holds ascending orderings of furniture_configuration by furniture_id, each built through
 * SqlBuilder.build.
 */
package storage.schema

import database.records.QueryBuilder
import sql.SqlBuilder.build as orderBy

/** Wrapper for references to `furniture_configuration` columns. */
object FurnitureConfigurationColumns {
  private val DIRECTION = QueryBuilder.Direction.ASC

  /**
   * Property initializers and the init block run in source order when the object is first
   * accessed, so fields one to four are built before the init block and field five after it.
   */
  val orderByFurnitureId1 = orderBy("furniture_configuration", DIRECTION, "furniture_id")
  val orderByFurnitureId2 = orderBy("furniture_configuration", DIRECTION, "furniture_id")
  val orderByFurnitureId3 = orderBy("furniture_configuration", DIRECTION, "furniture_id")
  val orderByFurnitureId4 = orderBy("furniture_configuration", DIRECTION, "furniture_id")

  init {
    // Built but not kept.
    orderBy("furniture_configuration", DIRECTION, "furniture_id")
  }

  val orderByFurnitureId5 = orderBy("furniture_configuration", DIRECTION, "furniture_id")
}
