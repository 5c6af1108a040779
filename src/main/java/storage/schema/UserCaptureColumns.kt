/*
 * Holds five ascending orderings of user_capture by project_id, each built once by
 * SqlBuilder.build when the object is initialized, all with identical arguments.
 */
package storage.schema

import database.records.QueryBuilder
import sql.SqlBuilder.build as orderBy

/** Wrapper for `user_capture` references. */
object UserCaptureColumns {

  private val DIRECTION = QueryBuilder.Direction.ASC

  val orderByProjectId1 = orderBy("user_capture", DIRECTION, "project_id")
  val orderByProjectId2 = orderBy("user_capture", DIRECTION, "project_id")
  val orderByProjectId3 = orderBy("user_capture", DIRECTION, "project_id")
  val orderByProjectId4 = orderBy("user_capture", DIRECTION, "project_id")
  val orderByProjectId5 = orderBy("user_capture", DIRECTION, "project_id")
}
