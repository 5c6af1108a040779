package app.callbacks2

import cart.CartItemConfig
import errors.ErrorMapper
import io.reactivex.functions.Consumer

/**
 * Gets what made the recap of the cart's [part] fail to open (kind 0 after removing it, kind 1
 * to update it) and shows it on the cart's screen.
 */
internal class ConfigItemCallback(
    private val controller: CartController,
    val part: CartItemConfig,
    val kind: Int,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        controller.activity?.handleError(ErrorMapper.map(error).error)
    }
}
