package errors

import app.controller.AppController
import com.google.gson.stream.MalformedJsonException
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.android.sofadreams.R
import java.io.IOException
import retrofit2.HttpException

/**
 * Turns a throwable into the message shown to the user.
 */
class ErrorMapper(val throwable: Throwable) {

    @JvmField
    val message = ErrorMessage(null, throwable.message ?: throwable.javaClass.simpleName)

    /** The input/output failure behind the error, if any. */
    private val ioError: IOException? = throwable as? IOException ?: throwable.cause as? IOException

    /** The app's text for the error: refused credentials, a server out of reach, or any other failure. */
    val messageRes: Int = when {
        httpCode(throwable) in WRONG_CREDENTIALS -> R.string.error_wrong_credentials
        // An answer that is not JSON came from the server, so it was reached.
        ioError is MalformedJsonException -> R.string.error_unknown
        ioError != null -> R.string.error_server_unreachable
        else -> R.string.error_unknown
    }

    /** The message shown: [message], as [withMessage] and [withDetails] changed it. */
    var error = message
        private set

    /** Shows [text] in place of the error's own message. */
    fun withMessage(text: String) = apply { error = ErrorMessage(error.title, text) }

    /** Adds [details] on a line of their own after the message; null adds nothing. */
    fun withDetails(details: String?) = apply {
        if (details != null) error = ErrorMessage(error.title, error.text + "\n" + details)
    }

    /** Reports the error through the app's error reporting. */
    val reporter = Reporter(throwable)

    /** Whether the error stops what the user was doing; set by [markFatal]. */
    var isFatal = false
        private set

    fun markFatal() {
        isFatal = true
    }

    /** What [AppController.reportError] reports: the throwable, the message shown, whether it is fatal. */
    val report: Report
        get() = Report(throwable, error, isFatal)

    class Report(val throwable: Throwable, val error: ErrorMessage, val isFatal: Boolean)

    /** The furniture the failed action was about, if any. */
    private var furniture: Furniture? = null

    fun attachFurniture(furniture: Furniture) {
        this.furniture = furniture
        details.title = furniture.name()
    }

    /**
     * The message to show, titled with the attached furniture's name. One object, so a caller
     * that rewrites its message changes what this mapper shows.
     */
    @JvmField
    val details = ErrorDetails(null, message.text)

    /** The message shown, as [withMessage] and [withDetails] left it. */
    val value: ErrorMessage
        get() = error

    open class ErrorMessage(open val title: String?, open val text: String)

    /** A message whose text a caller may replace before it is shown. */
    class ErrorDetails(override var title: String?, @JvmField var message: String) : ErrorMessage(title, message) {
        override val text: String
            get() = message
    }

    /** How Java callers name the companion: the mapper's factory. */
    abstract class ErrorMapperCompanion {
        abstract fun map(throwable: Throwable): ErrorMapper

        fun fromThrowable(throwable: Throwable) = map(throwable)

        fun fromError(throwable: Throwable) = map(throwable)

        fun fromException(exception: Throwable) = map(exception)

        fun fromRequestError(throwable: Throwable) = map(throwable)
    }

    class Reporter(private val throwable: Throwable) {
        /** Hands the error to the app implementation, to be logged. */
        fun report() = AppController.getAppImplementation().reportError(throwable, true)
    }

    companion object : ErrorMapperCompanion() {
        /** The HTTP codes of refused credentials. */
        private val WRONG_CREDENTIALS = setOf(401, 403)

        /** The companion, under the name some Java callers read it by. */
        @JvmField
        val companion: ErrorMapperCompanion = this

        @JvmStatic
        override fun map(throwable: Throwable) = ErrorMapper(throwable)

        @JvmStatic
        fun from(throwable: Throwable) = ErrorMapper(throwable)

        private fun httpCode(throwable: Throwable): Int? = when (throwable) {
            is HttpException -> throwable.code()
            is CodedException -> throwable.code
            is WrappedException -> throwable.cause?.let(::httpCode)
            else -> null
        }
    }
}
