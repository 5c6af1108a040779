package app.home.contract

import app.callbacks3.PartSelectionListener
import cart.CartItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment

/**
 * The cart screen's controller (app.callbacks2.CartController): the cart's items with their total
 * as title and subtitle, the loading and emptying of the cart, and the rows' selections
 * ([PartSelectionListener]) that open, save or remove an item. Its listeners (app.listeners.CartListener)
 * are added with [subscribe].
 */
interface CartScreen : NavigationController, PartSelectionListener {
    /** The cart's total, null when it has no price. */
    fun getTitle(): String?

    fun getSubtitle(): String?

    fun getItems(): List<CartItem>

    /** Tells the listeners to refresh and loads the cart's items. */
    fun showTitle()

    /** Shows the recap of the cart's configurations. */
    fun clearItems()

    /** Stops the cart's work and closes its dialogs. */
    fun releaseCart()

    /** Asks whether to empty the cart. */
    fun reloadItems()

    fun openWithMode(openingMode: BaseFragment.OpeningMode)

    fun subscribe(listener: Any)

    fun unsubscribe(listener: Any)
}
