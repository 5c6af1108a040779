/*
 * Builds one ascending SqlBuilder statement on fur_vid_link over v_id first, then f_id.
 */
package app.db.schema

import database.records.QueryBuilder.Direction
import sql.SqlBuilder

object FurVidLinkSql {
    val FUR_VID_LINK_INDEX_SQL: String = SqlBuilder.build(
        "fur_vid_link",
        Direction.ASC,
        "v_id",
        "f_id"
    )
}
