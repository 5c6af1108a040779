package app.messages

/**
 * The [MessageDisplayer] registered for the app; with none, messages are shown as toasts.
 */
object MessageDisplayers {
    @JvmField
    var displayer: MessageDisplayer? = null
}
