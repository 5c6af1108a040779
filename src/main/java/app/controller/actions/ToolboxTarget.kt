package app.controller.actions

import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import java.io.Serializable

/**
 * What a configurable menu item opens in the configurator's toolbox: the part of the configuration
 * it edits ([type]) and, for the shades of one target, that [configurableTarget].
 */
class ToolboxTarget(
    val type: TargetType,
    val configurableTarget: ConfigurableTarget? = null,
) : Serializable {
    /**
     * The part of the configuration the toolbox edits: the in-app configuration, or its shades.
     * Both are edited in the app's own panel; only the first offers accessories.
     */
    enum class TargetType(val usesInAppConfig: Boolean, val includeAccessories: Boolean) {
        TARGET_IN_APP_CONFIG(true, true),
        TARGET_SHADES_IN_APP_CONFIG(true, false),
    }
}
