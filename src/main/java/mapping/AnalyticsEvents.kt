package mapping

import database.records.MappingResult
import database.records.ParameterMap

/**
 * The accessory location overrides of the back office (endpoint LOCATION_OVERRIDES), mapped into the
 * rows of the accessory_location table by [ResponseMapper].
 */
class AnalyticsEvents {
    /** The row of one override object of the back office's JSON. */
    fun map(incomingData: ParameterMap): MappingResult = ResponseMapper(this).apply(incomingData) as MappingResult
}
