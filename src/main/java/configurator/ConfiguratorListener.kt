package configurator

import app.sending.SendOrigin
import java.io.File

/**
 * A screen that follows the configurator: it is told when a screenshot to share is ready.
 */
interface ConfiguratorListener {
    /**
     * A screenshot asked for by the send button [origin] is ready; [screenshot] is null when the
     * send goes without one.
     */
    fun onScreenshot(screenshot: File?, origin: SendOrigin.SendButton)
}
