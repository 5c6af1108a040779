package app.download

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Helper for managing [Job]s launched in a [CoroutineScope].
 *
 * Ensures synchronized access to the jobs tracked by key.
 */
class ScopedJobs constructor(private val scope: CoroutineScope) {
    /**
     * Plain map guarded by synchronizing on itself.
     */
    private val jobsByKey = HashMap<Any, MutableList<Job>>()

    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ) {
        scope.launch(context, block = block)
    }

    fun cancelJobs(key: Any) {
        synchronizeJobs(CancelKeyedJobs(key))
    }

    /**
     * Launch a job that is automatically tracked with the specified [key].
     */
    fun launchTracked(key: Any, block: CoroutineScope.() -> Job) {
        val job = block.invoke(scope)
        synchronizeJobs { it.getOrPut(key, ::ArrayList).add(job) }
        // The job removes itself from its key when it completes.
        job.invokeOnCompletion(RemoveJobOnFailure(this, key, job))
    }

    private fun synchronizeJobs(block: (MutableMap<Any, MutableList<Job>>) -> Unit) {
        synchronized(jobsByKey) {
            block(jobsByKey)
        }
    }

    fun launchReplacing(
        key: Any,
        dispatcher: CoroutineDispatcher,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Runs under the lock so cancelling the previous jobs for a key and launching the new one
        // cannot interleave with another call for that key.
        synchronizeJobs(CancelAndLaunchJob(key, this, LaunchOnDispatcher(dispatcher, block)))
    }

    companion object {
        /** Launches [block] in the scope of [registry], tracked with [key]. */
        fun launchTracked(registry: ScopedJobs, key: Any, block: CoroutineScope.() -> Job) {
            registry.launchTracked(key, block)
        }

        /** Runs [block] on the jobs of [registry] under their lock. */
        fun runWithJobs(registry: ScopedJobs, block: (MutableMap<Any, MutableList<Job>>) -> Unit) {
            registry.synchronizeJobs(block)
        }
    }

    /** Removes the jobs tracked with [key] and cancels those still running. */
    class CancelKeyedJobs(private val key: Any?) : ((MutableMap<Any, MutableList<Job>>) -> Unit) {
        override fun invoke(jobsByKey: MutableMap<Any, MutableList<Job>>) {
            // Jobs are removed even when already finished; only those not yet cancelled receive a
            // cancel.
            val keyedJobs = jobsByKey.remove(key)
            if (keyedJobs != null) {
                for (keyedJob in keyedJobs) {
                    if (!keyedJob.isCancelled) {
                        keyedJob.cancel()
                    }
                }
            }
        }
    }

    /** Launches [block] in the given scope on [dispatcher]. */
    class LaunchOnDispatcher(
        private val dispatcher: CoroutineDispatcher,
        private val block: suspend CoroutineScope.() -> Unit
    ) : ((CoroutineScope) -> Job) {
        override fun invoke(it: CoroutineScope): Job {
            return it.launch(dispatcher) { block() }
        }
    }
}
