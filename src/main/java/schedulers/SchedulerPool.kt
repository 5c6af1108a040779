package schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The schedulers the app's background work runs on. */
object SchedulerPool {
    /** Reads and writes of the app's data */
    @JvmField
    val background: Scheduler = Schedulers.io()
}
