package configurator

import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode

/**
 * The choices the user makes in the configurator itself, such as the multi-selection switch.
 */
class ConfiguratorSettings {
    private var multiSelectionActive = false

    /** Whether the user switched multi-selection on: tapping a furniture adds it to the selection. */
    fun isMultiSelectionActive(): Boolean = multiSelectionActive

    fun setMultiSelectionActive(active: Boolean) {
        multiSelectionActive = active
    }

    private var autoApplyMode = AutoApplyMode.DEFAULT

    /** How a part choice applies where its option allows auto-apply: as the part decides, unless the user forced it. */
    fun defaultAutoApplyMode(): AutoApplyMode = autoApplyMode

    fun setDefaultAutoApplyMode(mode: AutoApplyMode) {
        autoApplyMode = mode
    }
}
