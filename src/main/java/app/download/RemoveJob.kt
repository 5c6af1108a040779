/*
 * Drops one job from the list under key; a missing key or job leaves map unchanged.
 */
package app.download

import kotlinx.coroutines.Job

class RemoveJob(
    private val key: Any,
    private val job: Job
) : ((MutableMap<Any, MutableList<Job>>) -> Unit) {
    override operator fun invoke(
        map: MutableMap<Any, MutableList<Job>>
    ) {
        map[key]?.remove(job)
    }
}
