package configurator

import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import io.reactivex.functions.Consumer

/**
 * What the configurator does with a capture the back office answered; [kind] picks it. Kind 2: the
 * white page capture the back office created (it now has its id) is saved in the configurator's
 * project.
 */
class ConfiguratorCallback(
    private val controller: ConfiguratorController,
    private val kind: Int,
) : Consumer<WhitePageCapture> {
    override fun accept(capture: WhitePageCapture) {
        when (kind) {
            2 -> controller.dataStore.saveCapture(capture)
            else -> throw IllegalArgumentException("Unknown configurator callback: $kind")
        }
    }
}
