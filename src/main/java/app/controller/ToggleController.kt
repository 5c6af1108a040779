package app.controller

import app.preferences.AppPreferences
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container
import configurator.ChooserModel

/**
 * The configurator's shade toggles, switched from the chooser panel.
 */
object ToggleController {
    /**
     * Keeps [on] under the setting [key] and has the shades chosen on [target]'s configuration go
     * on every zone of their section ([on]) or on their own zone only; a target no longer in the
     * project changes nothing.
     */
    fun applyEverywhere(target: ChooserModel.Target, on: Boolean, key: String) {
        AppController.getInstance().data().toolbox.find(target.instanceId) ?: return
        AppPreferences.setBoolean(AppPreferences.appContext, key, on)
        AppController.getInstance().settings().setDefaultAutoApplyMode(Chooser_Container.forcedAutoApplyMode(on))
    }
}
