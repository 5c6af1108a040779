package mappers

import database.records.MappingResult
import io.reactivex.functions.Function

/** Functions over the mapped elements of a sync. */
object ElementMappers {
    /** Number of records of a mapped result. */
    @JvmField
    val COUNT = Function<MappingResult, Long> { it.records.size.toLong() }
}
