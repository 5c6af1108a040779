/*
 * Replaces the jobs under one key by cancelling and forgetting every job stored there, then
 * starting block through ScopedJobs.launchTracked under that key.
 */
package app.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class CancelAndLaunchJob(
    private val key: Any,
    private val registry: ScopedJobs,
    private val block: CoroutineScope.() -> Job
) :
    ((MutableMap<Any, MutableList<Job>>) -> Unit) {

    override operator fun invoke(
        map: MutableMap<Any, MutableList<Job>>
    ) {
        // With getOrPut, the first use of a key leaves an empty list in map.
        val existingJobs = map.getOrPut(key) { mutableListOf() }
        existingJobs.forEach { if (!it.isCancelled) it.cancel() }
        existingJobs.clear()
        ScopedJobs.launchTracked(
            registry,
            key,
            block
        )
    }
}
