package failures

/** An error whose message is shown to the user as it is; [code] tells which failure it is. */
class UserFacingException(message: String?, val code: Int) : RuntimeException(message)
