package app.callbacks

/**
 * Listener notified when something is dismissed.
 */
interface DismissListener {
    /**
     * Called with no arguments, so implementations get no detail about what was dismissed.
     */
    fun onDismiss()
}
