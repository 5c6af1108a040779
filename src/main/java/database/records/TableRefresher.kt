/*
 * Turns a Flowable of Date items into a Flowable of MappingResult by wrapping the upstream in a
 * FlowableMap. That map passes each item through a ResponseMapper built around this refresher,
 * which also gives it the tableName.
 */
package database.records

import com.talrerel.osmose.core.model.objects.server.Date
import mapping.ResponseMapper
import io.reactivex.Flowable as Response2
import io.reactivex.FlowableTransformer as ResponseTransformer
import io.reactivex.functions.Function
import io.reactivex.internal.operators.flowable.FlowableMap as ResponseMapping
import org.reactivestreams.Publisher as Promise

/**
 * Apply a ResponseMapping operation to the results
 */
class TableRefresher(
    @JvmField val tableName: String,
) : ResponseTransformer<Date, MappingResult> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(response: Response2<Date>): Promise<MappingResult> =
        ResponseMapping(response, ResponseMapper(this) as Function<Date, MappingResult>)
}
