package tables

import app.cache.sync.CacheManager
import app.db.schema.FurVidLinkSql
import com.talrerel.osmose.core.model.enums.documents.FileType
import com.talrerel.osmose.core.model.enums.documents.FileableType
import com.talrerel.osmose.core.model.interfaces.Documentable
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Video
import com.talrerel.osmose.core.model.objects.server.VideoFile
import app.text.normalize.Pair
import data.DataLayer
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.RecordBuilder
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING

/**
 * Cache table of the catalogue's videos (endpoint "videos", [Video.VideoTempData]); the furnitures
 * that show them are the rows of [LINKS] (endpoint "furniture_video_links"), the files they play
 * the video files of their versions (video_versions, endpoint "video_versions").
 */
class VideoTable(dataConfig: CacheManager) : SyncedTable(dataConfig) {
    override val tableName = "videos"

    /** Creates the videos' table and their furnitures' links (with [FurVidLinkSql]'s index) in the cache database. */
    override fun create() {
        dataSource.execSQL("CREATE TABLE videos (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,reference TEXT,position INTEGER)")
        dataSource.execSQL("CREATE TABLE $LINKS (_id INTEGER PRIMARY KEY,f_id INTEGER,v_id INTEGER)")
        dataSource.execSQL(FurVidLinkSql.FUR_VID_LINK_INDEX_SQL)
    }

    /** The row of one video of the back office's JSON. */
    override fun map(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
        builder.putString("name", incomingData.asStringOrNull("name"))
        builder.putString("reference", incomingData.asStringOrNull("reference"))
        builder.putLong("position", incomingData.getLongValue("position"))
        return MappingResult(tableName(), listOf(builder))
    }

    /** The row of one link of a video to a furniture of the back office's JSON. */
    fun mapLink(incomingData: ParameterMap): MappingResult {
        val builder = RecordBuilder()
        builder.putLong("_id", incomingData.asLongOrNull("id"))
        builder.putLong("f_id", incomingData.asLongOrNull("furniture_id"))
        builder.putLong("v_id", incomingData.asLongOrNull("video_id"))
        return MappingResult(LINKS, listOf(builder))
    }

    /**
     * The videos linked to furniture, by position then id, in its catalogue; each with the first
     * video file (by position) of its versions, none when its versions have no file.
     */
    fun videosOf(furniture: Furniture): List<Video> {
        val ids = linkedIds(LINKS, "f_id", furniture.id(), "v_id")
        if (ids.isEmpty()) return emptyList()
        val query = QueryBuilder.create(128)
        query.select(tableName, false, "_id", "name", "reference", "position")
        query.from(tableName)
        query.whereIn(tableName, "_id", ids)
        query.orderBy(tableName, "position", QueryBuilder.Direction.ASC)
        query.orderBy(tableName, "_id", QueryBuilder.Direction.ASC)
        val videos = dataSource.query(query, LONG, STRING, STRING, LONG).use { cursor ->
            val videos = ArrayList<Video>()
            while (cursor.moveToNext()) {
                val data = Video.VideoTempData()
                data.id = cursor.getLong(0)
                data.name = cursor.getStringOrNull(1) ?: ""
                data.reference = cursor.getStringOrNull(2) ?: ""
                data.position = cursor.getLongOrNull(3) ?: 0L
                data.catalog = furniture.catalog()
                videos.add(Video(data))
            }
            videos
        }
        videos.forEach { video -> videoFileOf(video)?.let(video::setVideo) }
        return videos
    }

    /** The first video file (by position) of the versions of video, in version order; null when none has one. */
    private fun videoFileOf(video: Video): VideoFile? {
        val versions = QueryBuilder.create(128)
        versions.select(VERSIONS, false, "_id")
        versions.from(VERSIONS)
        versions.whereEquals(VERSIONS, "fileable_type", video.fileableInfo.first)
        versions.whereEquals(VERSIONS, "fileable_id", video.fileableInfo.second)
        versions.orderBy(VERSIONS, "_id", QueryBuilder.Direction.ASC)
        val ids = ids(versions)
        return ids.firstNotNullOfOrNull { id ->
            val version = Documentable { Pair(FileableType.FILEABLE_TYPE_VIDEO_VERSION, id) }
            DataLayer.documents().documentsOf(version, listOf(FileType.VIDEO)).firstOrNull()
        }?.let(::VideoFile)
    }

    companion object {
        /** The table of the videos' furnitures. */
        const val LINKS = "fur_vid_link"

        /** The table of the videos' versions (app.media.versions.VideoVersionsTable). */
        const val VERSIONS = "video_versions"
    }
}
