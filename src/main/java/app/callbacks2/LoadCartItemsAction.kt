package app.callbacks2

import app.data.DataManager

/**
 * Empties the cart repository and reports through CartLoadSuccess with code 2.
 */
internal class LoadCartItemsAction(private val owner: CartController) : () -> Any {
    override fun invoke(): Any {
        return DataManager.cartRepository().clear()
            .g(xi.b_2.b())
            .i(CartLoadSuccess(owner, 2), CartLoadError.instance)
    }
}
