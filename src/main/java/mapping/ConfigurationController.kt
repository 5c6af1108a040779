package mapping

import database.records.MappingResult
import database.records.ParameterMap

/**
 * The zone overrides of the back office (endpoint ZONE_OVERRIDES), mapped into the rows of the
 * accessory_zone table by [ResponseMapper].
 */
class ConfigurationController {
    /** The row of one override object of the back office's JSON. */
    fun map(incomingData: ParameterMap): MappingResult = ResponseMapper(this).apply(incomingData) as MappingResult
}
