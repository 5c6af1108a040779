package scheduling

import io.reactivex.Scheduler

/**
 * The schedulers the app's background work runs on.
 */
object Schedulers {
    /** Blocking background work (files, network): Rx's io scheduler */
    val background: Scheduler
        get() = io.reactivex.schedulers.Schedulers.io()
}
