package cache

import bookmarks.BookmarksManager
import java.util.function.Supplier

/** The stores the app's data changes are kept in. */
object CacheHolder {
    /** The bookmarks of furnitures */
    @JvmField
    val defaultCache: Supplier<BookmarksManager> = Supplier { BookmarksManager.instance() }
}
