package choosertabs

/**
 * A tab of the part chooser.
 */
abstract class ChooserTab(
    /** What the tab leads to */
    val kind: Kind,
) {
    /** Whether the tab shows its text next to its icon */
    var showText: Boolean = true

    /**
     * Kinds of chooser tabs.
     */
    enum class Kind {
        MAIN_MENU,
        CONFIGURABLE_TARGETS,
    }
}
