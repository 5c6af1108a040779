/*
 * Starts a 500 ms RxJava timer that runs ActionRunnable for the owner when it completes. It
 * returns the Disposable, which StoreModeEnabler stores under a fixed key.
 */
package app.callbacks2

import java.util.concurrent.TimeUnit
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

/**
 * Schedules [ActionRunnable] for [owner] behind a 500 ms timer.
 */
class StoreModeStarterTask(
    private val owner: SettingsPresenter
       ) : () -> Disposable {
    override fun invoke() = Completable.timer(500L, TimeUnit.MILLISECONDS).subscribe(
        ActionRunnable(owner), Functions.ON_ERROR_MISSING
    )
}
