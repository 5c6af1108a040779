package data

/**
 * The back office's version settings that turn the app's features on: the flags of the row of the
 * cache table "version" as the version sync wrote them. Before the cache database is open, or
 * before its first sync, each flag has the value the sync writes when the back office leaves it out.
 */
class Features(
    private val multiFurniture: Boolean,
    private val multiFurnitureWithoutRoom: Boolean,
    /** Whether a project with a room can be shown in AR. */
    val enableArOnRooms: Boolean,
) {
    /** Whether a project can hold several furnitures ("multimeuble"). */
    fun isMultiFurnitureEnabled(): Boolean = multiFurniture

    /** Whether several furnitures can be selected together: only where a project can hold several. */
    fun isSelectionEnabled(): Boolean = multiFurniture

    fun options(): Options = Options(multiFurnitureWithoutRoom)

    /** The options of the multi-furniture feature. */
    class Options(
        /** Whether several furnitures can be placed without a room. */
        @JvmField val enableMultimeubleWithoutRoom: Boolean,
    )

    companion object {
        /** The features that settings turn on. */
        fun of(settings: VersionSettings): Features = Features(
            multiFurniture = settings.enableMultimeuble,
            multiFurnitureWithoutRoom = settings.enableMultimeubleWithoutRoom,
            enableArOnRooms = settings.enableArOnRoom,
        )
    }
}
