/*
 * Coroutine dispatcher that runs each block immediately on the calling thread. It returns true
 * from isDispatchNeeded, so every resumption goes through dispatch.
 */
package app.threading

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

object UnconfinedDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = true
}
