/*
 * Builds two ascending SqlBuilder statements on tag_links: one over taggable_type then
 * taggable_id, and one over tag_id alone.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object TagLinksSql {
    val TAGGABLE_INDEX_SQL = SqlBuilder.build(
        "tag_links",
        Direction.ASC,
        "taggable_type",
        "taggable_id")

    val TAG_ID_INDEX_SQL = SqlBuilder.build(
        "tag_links",
        Direction.ASC,
        "tag_id")
}
