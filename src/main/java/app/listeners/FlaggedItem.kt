package app.listeners

/** An item that shows whether the configurator is loading a configuration. */
interface FlaggedItem {
    fun setFlag(flagged: Boolean)
}
