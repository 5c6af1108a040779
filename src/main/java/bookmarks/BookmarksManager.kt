package bookmarks

import app.preferences.AppPreferences

/**
 * The furnitures the user bookmarked, by id: the configurator's bookmark button shows whether the
 * furniture on show is one of them. Kept in the preferences, so the next start reads them back.
 */
class BookmarksManager private constructor() {
    private val furnitureIds = HashSet<Long>(AppPreferences.preferences.getStringSet(KEY, emptySet())!!.map(String::toLong))

    /** Whether the furniture [furnitureId] is bookmarked */
    fun isBookmarked(furnitureId: Long): Boolean = synchronized(furnitureIds) { furnitureIds.contains(furnitureId) }

    /** The ids of the bookmarked furnitures. */
    fun ids(): List<Long> = synchronized(furnitureIds) { furnitureIds.toList() }

    /** Bookmarks [ids]. */
    fun add(ids: List<Long>) {
        synchronized(furnitureIds) { furnitureIds.addAll(ids); save() }
    }

    /** Removes the bookmarks of [ids]. */
    fun remove(ids: List<Long>) {
        synchronized(furnitureIds) { furnitureIds.removeAll(ids.toSet()); save() }
    }

    private fun save() = AppPreferences.preferences.edit().putStringSet(KEY, furnitureIds.map(Long::toString).toSet()).apply()

    companion object {
        private const val KEY = "BOOKMARKS"
        private val INSTANCE = BookmarksManager()

        @JvmStatic
        fun instance(): BookmarksManager = INSTANCE
    }
}
