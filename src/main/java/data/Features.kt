package data

/**
 * The app's features that the back office's version [settings] turn on. Before the cache database
 * is open, or before its first sync, each flag has the value the sync writes when the back office
 * leaves it out.
 */
class Features(private val settings: VersionSettings) {

    /** Whether a project with a room can be shown in AR. */
    val enableArOnRooms: Boolean
        get() = settings.enableArOnRoom

    /** Whether a project can hold several furnitures ("multimeuble"). */
    fun isMultiFurnitureEnabled(): Boolean = settings.enableMultimeuble

    /** Whether several furnitures can be selected together: only where a project can hold several. */
    fun isSelectionEnabled(): Boolean = settings.enableMultimeuble

    /** The settings of the multi-furniture feature (enableMultimeubleWithoutRoom). */
    fun options(): VersionSettings = settings
}
