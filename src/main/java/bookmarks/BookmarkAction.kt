package bookmarks

import io.reactivex.functions.Action

/** Adds [furnitureIds] to the bookmarks of [store] (operation 0) or removes them (any other). */
class BookmarkAction(
    private val store: BookmarksManager,
    private val furnitureIds: List<Long>,
    private val operation: Int,
) : Action {
    override fun run() {
        if (operation == 0) store.add(furnitureIds) else store.remove(furnitureIds)
    }
}
