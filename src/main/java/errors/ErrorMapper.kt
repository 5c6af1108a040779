package errors

/**
 * Turns a throwable into the message shown to the user.
 */
class ErrorMapper(val throwable: Throwable) {

    val message = ErrorMessage(null, throwable.message ?: throwable.javaClass.simpleName)

    class ErrorMessage(val title: String?, val text: String)

    companion object {
        fun map(throwable: Throwable) = ErrorMapper(throwable)
    }
}
