/*
 * Holds three ascending orderings of whitepage_capture_mask by capture_id, each built once by
 * SqlBuilder.build when the object is initialized, all with identical arguments.
 */
package storage.schema

import database.records.QueryBuilder
import sql.SqlBuilder.build as orderBy

/** Wrapper for `whitepage_capture_mask` references. */
object WhitepageCaptureMaskColumns {

  private val DIRECTION = QueryBuilder.Direction.ASC

  val orderByCaptureId1 = orderBy("whitepage_capture_mask", DIRECTION, "capture_id")
  val orderByCaptureId2 = orderBy("whitepage_capture_mask", DIRECTION, "capture_id")
  val orderByCaptureId3 = orderBy("whitepage_capture_mask", DIRECTION, "capture_id")
}
