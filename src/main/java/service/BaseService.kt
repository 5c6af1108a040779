package service

import io.reactivex.disposables.Disposable

/**
 * Base of the services that run work in the background: each piece of work is started through
 * [operations] under a key naming what it does.
 */
abstract class BaseService {
    /** The work this service started, grouped by key */
    protected val operations = Operations()

    /** Running work of a service, by key; finished work is dropped when new work starts. */
    class Operations {
        private val running = HashMap<Any, MutableList<Disposable>>()

        /** Starts work under key and keeps its subscription with the others of that key. */
        fun run(key: Any, work: () -> Disposable) {
            val disposable = work()
            synchronized(running) {
                val group = running.getOrPut(key) { mutableListOf() }
                group.removeAll { it.isDisposed }
                group.add(disposable)
            }
        }
    }
}
