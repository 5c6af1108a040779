package app.listeners

/** A screen that follows the configurator's navigation. */
interface NavigationListener {
    /** The configurator went back a step. */
    fun onBack()
}
