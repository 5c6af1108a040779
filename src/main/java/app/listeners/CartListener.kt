package app.listeners

import app.home.contract.ProjectRecapScreen

/**
 * A screen subscribed to the cart's controller: told to refresh when the cart reloads, and asked
 * for the recap screen that shows the cart's configurations.
 */
interface CartListener {
    fun refresh()

    /** The recap screen this listener shows, or null when it has none. */
    fun getRecapScreen(): ProjectRecapScreen?
}
