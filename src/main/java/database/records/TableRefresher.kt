package database.records

import com.talrerel.osmose.core.model.objects.server.Date
import mapping.ResponseMapper
import operators.ResponseMapping
import publishers.Promise
import reactive.Response2
import reactive.ResponseTransformer

/**
 * Apply a ResponseMapping operation to the results
 */
class TableRefresher(
    val tableName: String,
) : ResponseTransformer<Date, MappingResult> {
    /**
     * Passes this refresher to ResponseMapper, which gives the mapping access to tableName.
     */
    override fun transform(response: Response2<Date>): Promise<MappingResult> =
        ResponseMapping(response, ResponseMapper(this))
}
