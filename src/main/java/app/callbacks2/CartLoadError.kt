package app.callbacks2

import android.util.Log
import io.reactivex.functions.Consumer

/** The error handler of the cart's emptying (LoadCartItemsAction): it logs the error. */
internal class CartLoadError private constructor() : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.e("TalrerelCartFragment", "Emptying the cart failed", error)
    }

    companion object {
        @JvmField
        val instance = CartLoadError()
    }
}
