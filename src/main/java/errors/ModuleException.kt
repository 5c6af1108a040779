package errors

/**
 * An error raised by one module of the app; the message names the module it comes from.
 */
open class ModuleException(val module: Class<*>, message: String) :
    RuntimeException("${module.simpleName}: $message")
