/*
 * Abstract main dispatcher that also offers delay support; timeout requests are passed on
 * unchanged to the shared implementation in DelaySupport.Defaults.
 */
package app.android.dispatch

import contexts.ExecutionContext
import coroutines.CancelHandle
import coroutines.DelaySupport
import coroutines.MainDispatcher

abstract class AndroidDispatcher : MainDispatcher(), DelaySupport {
    override fun invokeOnTimeout(
        timeMillis: Long,
        block: Runnable,
        context: ExecutionContext,
    ): CancelHandle = DelaySupport.Defaults.invokeOnTimeout(timeMillis, block, context)
}
