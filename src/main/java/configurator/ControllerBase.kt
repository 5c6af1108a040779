package configurator

/**
 * Base of the controllers that work for a [ConfiguratorController] (scripts, captures).
 */
abstract class ControllerBase {
    /** Configurator this controller works for, null while it is detached */
    var owner: ConfiguratorController? = null

    /** Runs [op] on the owning configurator; nothing runs while detached. */
    fun controllerOp(op: ConfiguratorController.() -> Unit) {
        owner?.op()
    }
}
