/*
 * Gives each thread its own ThreadRef slot. A read falls back to EmptyThreadRef when the calling
 * thread has stored none.
 */
package app.threading

object DispatcherHolder {
    @JvmField
    val currentDispatcher = ThreadLocal<ThreadRef<Thread>>()

    @JvmStatic
    fun getCurrentDispatcher(): ThreadRef<Thread> = currentDispatcher.get() ?: EmptyThreadRef
}
