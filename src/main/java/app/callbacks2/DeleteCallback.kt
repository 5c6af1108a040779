package app.callbacks2

import app.callbacks2.RefreshRunnable as CartLoadSuccess
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Runs a removal from the cart ([request]) in the background; once done the cart is loaded again,
 * a failure goes to the cart's error display.
 */
internal class DeleteCallback(
    private val request: Completable,
    private val controller: CartController,
) : () -> Any {
    override fun invoke(): Disposable = request
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(CartLoadSuccess(controller, 3), CartErrorHandler(controller, 0))
}
