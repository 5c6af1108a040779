package media

import database.records.MappingResult
import database.records.ParameterMap
import mapping.ResponseMapper

/**
 * The video versions of the back office (endpoint VIDEO_VERSIONS), mapped into the rows of the
 * video_versions table (app.media.versions.VideoVersionsTable) by [ResponseMapper], each as a
 * fileable of type video.
 */
class VideoVersionMapper {
    /** The row of one video version object of the back office's JSON. */
    fun map(incomingData: ParameterMap): MappingResult = ResponseMapper(this).apply(incomingData) as MappingResult
}
