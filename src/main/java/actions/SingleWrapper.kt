package actions

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.functions.Action

/** Runs [action] once a subscriber comes, completing when it returns, or failing with its error. */
class SingleWrapper(private val action: Action) : Completable() {
    override fun subscribeActual(observer: CompletableObserver) {
        Completable.fromAction(action).subscribe(observer)
    }
}
