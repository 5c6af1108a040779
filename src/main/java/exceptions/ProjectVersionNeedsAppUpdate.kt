package exceptions

/**
 * A project exported with a newer project version than this app reads.
 */
class ProjectVersionNeedsAppUpdate(message: String) : RuntimeException(message)
