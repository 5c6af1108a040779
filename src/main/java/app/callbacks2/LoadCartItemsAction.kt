/*
 * Clears the cart repository and observes the result on the main thread; success runs
 * RefreshRunnable for the owner with 2, failure goes to the shared CartLoadError, and the
 * subscription is returned.
 */
package app.callbacks2

import data.DataLayer as DataManager
import app.callbacks2.RefreshRunnable as CartLoadSuccess
import io.reactivex.android.schedulers.AndroidSchedulers

internal class LoadCartItemsAction(private val owner: CartController) : () -> Any {
    override fun invoke(): Any {
        return DataManager.cartRepository().clear()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CartLoadSuccess(owner, 2), CartLoadError.instance)
    }
}
