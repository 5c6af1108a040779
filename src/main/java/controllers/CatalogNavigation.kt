package controllers

import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.core.model.objects.server.Category
import java.util.ArrayList

/**
 * The stack of screens of a catalogue navigation, from the item it started on (the root) to the
 * one shown now.
 */
class CatalogNavigation(items: List<CatalogItem>) {

    private val stack = ArrayList(items)

    /** The screens from the root to the current one. */
    val items: List<CatalogItem>
        get() = stack

    /** The screen shown now; null when the stack is empty. */
    fun current(): CatalogItem? = stack.lastOrNull()

    /** The category of the screen shown now; null when it shows none. */
    val currentCategory: Category?
        get() = current()?.category

    /** True when there is no screen to go back to. */
    fun isAtRoot(): Boolean = stack.size <= 1

    /** Shows [item] above the current screen. */
    fun push(item: CatalogItem) {
        stack.add(item)
    }

    /** Goes back one screen; the root stays. Returns the screen shown then. */
    fun pop(): CatalogItem? {
        if (!isAtRoot()) stack.removeAt(stack.size - 1)
        return current()
    }
}
