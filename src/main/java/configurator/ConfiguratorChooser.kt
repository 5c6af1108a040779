package configurator

import app.controller.AppController
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode

/**
 * The configurator's part chooser: applies what is picked to the configuration being edited, then
 * has the 3D view redrawn; a running script takes its shot of it.
 */
class ConfiguratorChooser(private val host: ConfiguratorController) {
    /**
     * Applies [item] to the part [state] is open on, as the chooser panel does: a theme is applied
     * to the configuration with its shades, a part is put on the instances of its option (on every
     * option when the option auto-applies).
     */
    fun choose(item: PartChooserItem, state: ChooserModel.SectionState) {
        AppController.getInstance().chooserModel().applyPartChoice(item, state, AutoApplyMode.DEFAULT)
        host.requestRendering()
        // A script's theme chosen in place is shot as a loaded configuration is (onConfigurationLoaded).
        if (host.scripts.isScriptActive()) host.scripts.applyScreenshot(host)
    }
}
