/*
 * Holds six ascending orderings of whitepage_capture by project_id, built once through
 * SqlBuilder.build when the object is initialized.
 */
package storage.schema

import database.records.QueryBuilder
import sql.SqlBuilder.build as orderBy

/** Wrapper for `whitepage_capture` references. */
object WhitepageCaptureColumns {

  private val DIRECTION = QueryBuilder.Direction.ASC

  /**
   * Each of the six fields passes the same table, direction and column, so the fields differ only
   * in name.
   */
  val orderByProjectId1 = orderBy("whitepage_capture", DIRECTION, "project_id")
  val orderByProjectId2 = orderBy("whitepage_capture", DIRECTION, "project_id")
  val orderByProjectId3 = orderBy("whitepage_capture", DIRECTION, "project_id")
  val orderByProjectId4 = orderBy("whitepage_capture", DIRECTION, "project_id")
  val orderByProjectId5 = orderBy("whitepage_capture", DIRECTION, "project_id")
  val orderByProjectId6 = orderBy("whitepage_capture", DIRECTION, "project_id")
}
