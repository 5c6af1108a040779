package app.media.versions

import sql.SqlBuilder
import database.records.QueryBuilder

/**
 * Videos versions database table.
 */
object VideoVersionsTable {
    /**
     * To create the `video_versions` table.
     */
    val createTableSql = "CREATE TABLE video_versions (" +
        "_id INTEGER PRIMARY KEY," +
        "catalog_id INTEGER," +
        "fileable_type TEXT," +
        "fileable_id INTEGER," +
        "lang_id INTEGER," +
        "orientation TEXT" +
        ")"

    /**
     * To create an index over the `video_versions` table.
     */
    val createIndexSql = SqlBuilder.build(
        "video_versions",
        QueryBuilder.Direction.ASC,
        "fileable_type",
        "fileable_id"
    )
}
