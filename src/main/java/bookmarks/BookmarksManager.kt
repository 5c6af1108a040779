package bookmarks

/**
 * The furnitures the user bookmarked, by id: the configurator's bookmark button shows whether the
 * furniture on show is one of them.
 */
class BookmarksManager private constructor() {
    private val furnitureIds = HashSet<Long>()

    /** Whether the furniture [furnitureId] is bookmarked */
    fun isBookmarked(furnitureId: Long): Boolean = furnitureIds.contains(furnitureId)

    /** The ids of the bookmarked furnitures. */
    fun ids(): List<Long> = synchronized(furnitureIds) { furnitureIds.toList() }

    /** Bookmarks [ids]. */
    fun add(ids: List<Long>) {
        synchronized(furnitureIds) { furnitureIds.addAll(ids) }
    }

    /** Removes the bookmarks of [ids]. */
    fun remove(ids: List<Long>) {
        synchronized(furnitureIds) { furnitureIds.removeAll(ids.toSet()) }
    }

    companion object {
        private val INSTANCE = BookmarksManager()

        @JvmStatic
        fun instance(): BookmarksManager = INSTANCE
    }
}
