package app.download

class DisposableRegistry {
    /**
     * Several disposables may share one key; each list keeps its insertion order.
     */
    private val disposablesByKey = HashMap<Any, MutableList<io.reactivex.disposables.Disposable>>()

    fun addDisposable(
        key: Any,
        disposable: io.reactivex.disposables.Disposable
    ) =
        synchronized(disposablesByKey) {
            disposablesByKey.getOrPut(key) { mutableListOf() } += disposable
        }

    /** Adds the disposable that factory starts, under key. */
    fun addDisposable(key: Any, factory: () -> io.reactivex.disposables.Disposable) = addDisposable(key, factory())

    /**
     * Unlike the other mutators, this is not synchronized on the map.
     */
    fun disposeKey(key: Any) {
        if (disposablesByKey.containsKey(key))
            disposablesByKey[key]!!.forEach { if (!it.isDisposed) it.dispose() }
        disposablesByKey.remove(key)
    }

    /**
     * Old disposables are disposed before the factory runs, so the new one never overlaps them.
     */
    fun replaceDisposables(key: Any, disposable: () -> io.reactivex.disposables.Disposable) =
        synchronized(disposablesByKey) {
            disposablesByKey.getOrPut(key) { mutableListOf() }.let { disposables ->
                synchronized(disposables) {
                    disposables.forEach { if (!it.isDisposed) it.dispose() }
                    disposables.clear()
                    disposables.plusAssign(
                        disposable.invoke()
                    )
                }
            }
        }

    /**
     * Unsynchronized; afterwards the registry is empty but can still be used.
     */
    fun disposeAll() {
        disposablesByKey.values.forEach { disposables -> disposables.forEach { if (!it.isDisposed) it.dispose() } }
        disposablesByKey.clear()
    }

    /** Starts task under key, in place of the one running under it (disposed first). */
    fun submit(key: Any, task: () -> io.reactivex.disposables.Disposable) = replaceDisposables(key, task)

    /**
     * Starts task under key, in place of the one running under it (disposed first); task gives back
     * the Disposable of what it started.
     */
    fun execute(key: Any, task: () -> Any) = replaceDisposables(key) { task() as io.reactivex.disposables.Disposable }

    /** Disposes everything registered, as [disposeAll]. */
    fun dispose() = disposeAll()
}
