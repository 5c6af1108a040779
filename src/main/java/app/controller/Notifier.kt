package app.controller

/**
 * Shows the app's short messages to the user, through the platform's message line
 * ([AppImplementation.logMessage]).
 */
class Notifier(private val appImplementation: AppImplementation) {
    /** Shows [message], for a long while when [longDuration]. */
    fun showMessage(message: String, longDuration: Boolean) {
        appImplementation.logMessage(message, longDuration)
    }
}
