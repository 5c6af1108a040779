/*
 * Holds ascending orderings of furniture_configuration_accessory by configuration_id, each built
 * once through SqlBuilder.build when the object is first accessed.
 */
package storage.schema

import database.records.QueryBuilder
import sql.SqlBuilder.build as orderBy

/** Wrapper for references to accessory link columns. */
object FurnitureConfigurationAccessoryColumns {
  private val DIRECTION = QueryBuilder.Direction.ASC

  /**
   * All four fields are built from the same table, direction and column arguments.
   */
  val orderByConfigurationId1 = orderBy("furniture_configuration_accessory", DIRECTION, "configuration_id")
  val orderByConfigurationId2 = orderBy("furniture_configuration_accessory", DIRECTION, "configuration_id")
  val orderByConfigurationId3 = orderBy("furniture_configuration_accessory", DIRECTION, "configuration_id")
  val orderByConfigurationId4 = orderBy("furniture_configuration_accessory", DIRECTION, "configuration_id")
}
