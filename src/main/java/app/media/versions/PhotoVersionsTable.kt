package app.media.versions

import sql.SqlBuilder
import database.records.QueryBuilder

/**
 * Photos versions database table.
 */
object PhotoVersionsTable {
    /**
     * To create the `photo_versions` table.
     */
    val createTableSql = "CREATE TABLE photo_versions (" +
        "_id INTEGER PRIMARY KEY," +
        "catalog_id INTEGER," +
        "fileable_type TEXT," +
        "fileable_id INTEGER," +
        "lang_id INTEGER," +
        "orientation TEXT" +
        ")"

    /**
     * To create an index over the `photo_versions` table.
     */
    val createIndexSql = SqlBuilder.build(
        "photo_versions",
        QueryBuilder.Direction.ASC,
        "fileable_type",
        "fileable_id"
    )
}
