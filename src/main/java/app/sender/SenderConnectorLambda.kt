/*
 * Subscribes to the data layer's pending task, observed on the Android main thread. Results go to
 * an ActionRunnable bound to the sender, and errors go to ResultHandler. It returns the
 * subscription's Disposable so the caller can cancel it.
 */
package app.sender

import app.callbacks2.ActionRunnable
import data.DataLayer as AppContext
import handlers.ResultHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SenderConnectorLambda(private val sender: SenderControllerImpl) : () -> Disposable {
    override fun invoke(): Disposable =
        AppContext.instance().pendingTask().observeOn(AndroidSchedulers.mainThread()).subscribe(ActionRunnable(sender), ResultHandler.INSTANCE)
}
