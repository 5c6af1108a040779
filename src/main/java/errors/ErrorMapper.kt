package errors

import app.controller.AppController
import com.google.gson.stream.MalformedJsonException
import com.talrerel.osmose.android.sofadreams.R
import java.io.IOException
import retrofit2.HttpException

/**
 * Turns a throwable into the message shown to the user.
 */
class ErrorMapper(val throwable: Throwable) {

    @JvmField
    val message = ErrorMessage(null, throwable.message ?: throwable.javaClass.simpleName)

    /**
     * The app's text for the error: refused credentials, a server out of reach, or any other
     * failure (an answer that is not JSON reached the app, so the server is not out of reach).
     */
    val messageRes: Int = when ((throwable as? IOException) ?: throwable.cause as? IOException) {
        is MalformedJsonException -> R.string.error_unknown
        null -> if (httpCode(throwable) in WRONG_CREDENTIALS) R.string.error_wrong_credentials else R.string.error_unknown
        else -> R.string.error_server_unreachable
    }

    /** Reports the error through the app's error reporting. */
    val reporter = Reporter(throwable)

    class ErrorMessage(val title: String?, val text: String)

    class Reporter(private val throwable: Throwable) {
        /** Hands the error to the app implementation, to be logged. */
        fun report() = AppController.getAppImplementation().reportError(throwable, true)
    }

    companion object {
        /** The HTTP codes of refused credentials. */
        private val WRONG_CREDENTIALS = setOf(401, 403)

        @JvmStatic
        fun map(throwable: Throwable) = ErrorMapper(throwable)

        @JvmStatic
        fun from(throwable: Throwable) = ErrorMapper(throwable)

        private fun httpCode(throwable: Throwable): Int? = when (throwable) {
            is HttpException -> throwable.code()
            is CodedException -> throwable.code
            else -> null
        }
    }
}
