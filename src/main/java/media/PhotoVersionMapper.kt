package media

import database.records.MappingResult
import database.records.ParameterMap
import mapping.ResponseMapper

/**
 * The photo versions of the back office (endpoint PHOTO_VERSION), mapped into the rows of the
 * photo_versions table (app.media.versions.PhotoVersionsTable) by [ResponseMapper].
 */
class PhotoVersionMapper {
    /** The row of one photo version object of the back office's JSON. */
    fun map(incomingData: ParameterMap): MappingResult = ResponseMapper(this).apply(incomingData) as MappingResult
}
