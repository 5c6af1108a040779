package app.callbacks2

import errors.ErrorMapper
import io.reactivex.functions.Consumer

/**
 * Shows an error of the cart's work on the cart's screen: kind 0 a removal, kind 1 the loading of
 * the cart's items. Without a screen the error is dropped.
 */
internal class CartErrorHandler(
    private val controller: CartController,
    val kind: Int,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        controller.activity?.handleError(ErrorMapper.map(error).error)
    }
}
