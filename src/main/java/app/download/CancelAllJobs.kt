/*
 * Cancels every job not yet cancelled, across all the key lists in the map; an empty map does
 * nothing.
 */
package app.download

import kotlinx.coroutines.Job

object CancelAllJobs : ((Map<Any, MutableList<Job>>) -> Unit) {

    override operator fun invoke(
        existingJobs: Map<Any, MutableList<Job>>
    ) {
        existingJobs.values
            .takeIf { it.isNotEmpty() }
            ?.reduce { listA, listB -> listA.also { it.addAll(listB) } }
            ?.forEach { job ->
                if (!job.isCancelled) job.cancel()
            }
    }
}
