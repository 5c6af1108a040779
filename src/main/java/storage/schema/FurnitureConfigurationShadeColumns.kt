/*
 * Holds three ascending orderings of furniture_configuration_shade by configuration_id, each built
 * once by SqlBuilder.build when the object is first initialized, all from identical arguments.
 */
package storage.schema

import database.records.QueryBuilder
import sql.SqlBuilder.build as orderBy

/** Wrapper for references to shade link columns. */
object FurnitureConfigurationShadeColumns {
  private val DIRECTION = QueryBuilder.Direction.ASC

  val orderByConfigurationId1 = orderBy("furniture_configuration_shade", DIRECTION, "configuration_id")
  val orderByConfigurationId2 = orderBy("furniture_configuration_shade", DIRECTION, "configuration_id")
  val orderByConfigurationId3 = orderBy("furniture_configuration_shade", DIRECTION, "configuration_id")
}
