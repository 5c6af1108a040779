package exceptions

/**
 * A project exported with an older project version than this app reads.
 */
class ProjectVersionUnreadableException(message: String) : RuntimeException(message)
