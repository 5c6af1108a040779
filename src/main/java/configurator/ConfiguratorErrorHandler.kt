package configurator

import app.command.Commands
import com.badlogic.gdx.Gdx

/** Handlers for the errors of the commands the configurator sends to its scene. */
object ConfiguratorErrorHandler {
    /** Logs the error of a command no caller waits on; the command is then rolled back. */
    @JvmField
    val DEFAULT = Commands.ErrorHandler { exception -> Gdx.app?.error("Configurator", exception.message, exception) }
}
