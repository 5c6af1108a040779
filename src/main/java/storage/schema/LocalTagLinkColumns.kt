/*
 * Holds ascending orderings of local_tag_link, built once through SqlBuilder.build when the object
 * is initialized.
 */
package storage.schema

import database.records.QueryBuilder
import sql.SqlBuilder.build as orderBy

/** Wrapper for references to `local_tag_link`. */
object LocalTagLinkColumns {
  private val DIRECTION = QueryBuilder.Direction.ASC

  /**
   * Sorts by taggable_type first, then by taggable_id within a type, while the tag_id orderings
   * use a single column.
   */
  val orderByTaggableTypeAndId1 = orderBy("local_tag_link", DIRECTION, "taggable_type", "taggable_id")
  val orderByTagId1 = orderBy("local_tag_link", DIRECTION, "tag_id")

  val orderByTaggableTypeAndId2 = orderBy("local_tag_link", DIRECTION, "taggable_type", "taggable_id")
  val orderByTagId2 = orderBy("local_tag_link", DIRECTION, "tag_id")
}
