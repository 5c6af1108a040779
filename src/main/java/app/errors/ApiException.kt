package app.errors

/**
 * A back-office API call that failed, with the HTTP code of its answer.
 */
class ApiException(message: String, val code: Int) : RuntimeException(message)
