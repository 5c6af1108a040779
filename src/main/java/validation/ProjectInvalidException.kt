package validation

/**
 * A project file whose content is not one valid project.
 */
class ProjectInvalidException(message: String) : RuntimeException(message)
