package exceptions

/**
 * A project could not be loaded because one of its files failed.
 */
class ProjectLoadException(cause: Throwable) : RuntimeException(cause)
