/*
 * Controller operation that releases the given controller's data store.
 */
package configurator.scripts

import configurator.ConfiguratorController

object ReleaseOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        controller.dataStore.release()
    }
}
