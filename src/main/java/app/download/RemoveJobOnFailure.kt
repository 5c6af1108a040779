/*
 * Completion callback that removes job from key's list through ScopedJobs.runWithJobs, whatever t
 * is, null included.
 */
package app.download

import kotlinx.coroutines.Job

class RemoveJobOnFailure(
    private val registry: ScopedJobs,
    private val key: Any,
    private val job: Job
) : ((Throwable?) -> Unit) {

    override operator fun invoke(t: Throwable?) {
        ScopedJobs.runWithJobs(
            registry,
            RemoveJob(key, job)
        )
    }
}
