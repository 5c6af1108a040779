/*
 * Holds two ascending orderings of local_tag that sort by category first and then by name within a
 * category.
 */
package storage.schema

import database.records.QueryBuilder
import sql.SqlBuilder.build as orderBy

/** Wrapper for references to `local_tag`. */
object LocalTagColumns {
  private val DIRECTION = QueryBuilder.Direction.ASC

  val orderByCategoryAndName1 = orderBy("local_tag", DIRECTION, "category", "name")
  val orderByCategoryAndName2 = orderBy("local_tag", DIRECTION, "category", "name")
}
