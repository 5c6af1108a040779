package configurator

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
}
