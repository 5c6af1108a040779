/*
 * MenuItem describes one entry of a navigation menu: its kind, its position, its icon and label
 * resources, and whether it is enabled. Items are built only through create, which chooses the
 * drawable and string resources from the Type. Items sort by their order value and count as equal
 * only when every property matches.
 */
package app.menu2

import com.talrerel.osmose.android.sofadreams.R
import java.io.Serializable
import java.util.HashMap

/**
 * The constructor is private, so create is the only way to build an item, and the resources always
 * agree with the type.
 */
class MenuItem private constructor(
    val type: Type,
    val order: Int,
    val iconRes: Int,
    val labelRes: Int,
    val enabled: Boolean
) : Serializable, Comparable<MenuItem> {
    /**
     * Only order is used here, so two different types with the same order compare as 0 even though
     * equals returns false; an item with order 3 sorts before one with order 5.
     */
    override fun compareTo(other: MenuItem): Int {
        return order.compareTo(other.order)
    }

    /**
     * All five properties must match for two items to be equal, which keeps equals consistent with
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MenuItem) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (iconRes != other.iconRes) {
            return false
        }
        if (labelRes != other.labelRes) {
            return false
        }
        if (enabled != other.enabled) {
            return false
        }
        return order == other.order
    }

    /**
     * Every property that equals checks is folded into the hash, so equal items always give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = result + 31 * order
        result = 31 * result + iconRes
        result = 31 * result + labelRes
        result = 31 * result + if (enabled) 1 else 0
        return result
    }

    companion object {
        /**
         * The map is keyed by Type, so it holds at most one item per type; find reads from it.
         */
        private val instances: HashMap<Type, MenuItem> = HashMap()

        /**
         * The enabled argument is used only for CATALOG, BOOKMARKS, PROJECTS and SEARCH; all other
         * types are always built with enabled set to false. The when covers every Type, so a new
         * constant needs a new branch here.
         */
        fun create(type: Type, order: Int, enabled: Boolean): MenuItem {
            val iconRes: Int
            val labelRes: Int
            return when (type) {
                MenuItem.Type.HOME -> {
                    iconRes = R.drawable.ic_action_home
                    labelRes = R.string.home
                    MenuItem(MenuItem.Type.HOME, order, iconRes, labelRes, false)
                }
                MenuItem.Type.CART -> {
                    iconRes = R.drawable.ic_action_cart
                    labelRes = R.string.cart
                    MenuItem(MenuItem.Type.CART, order, iconRes, labelRes, false)
                }
                MenuItem.Type.CATALOG -> {
                    iconRes = R.drawable.ic_action_catalog
                    labelRes = R.string.catalog
                    MenuItem(MenuItem.Type.CATALOG, order, iconRes, labelRes, enabled)
                }
                MenuItem.Type.BOOKMARKS -> {
                    iconRes = R.drawable.ic_action_bookmarks
                    labelRes = R.string.favorite
                    MenuItem(MenuItem.Type.BOOKMARKS, order, iconRes, labelRes, enabled)
                }
                MenuItem.Type.PROJECTS -> {
                    iconRes = R.drawable.ic_action_projects
                    labelRes = R.string.projects
                    MenuItem(MenuItem.Type.PROJECTS, order, iconRes, labelRes, enabled)
                }
                MenuItem.Type.SEARCH -> {
                    iconRes = R.drawable.ic_action_search
                    labelRes = R.string.search
                    MenuItem(MenuItem.Type.SEARCH, order, iconRes, labelRes, enabled)
                }
                MenuItem.Type.SETTINGS -> {
                    iconRes = R.drawable.ic_action_settings
                    labelRes = R.string.parameters
                    MenuItem(MenuItem.Type.SETTINGS, order, iconRes, labelRes, false)
                }
                MenuItem.Type.STORE_SHARE -> {
                    iconRes = R.drawable.ic_action_store_share
                    labelRes = R.string.share_rate
                    MenuItem(MenuItem.Type.STORE_SHARE, order, iconRes, labelRes, false)
                }
                MenuItem.Type.WEB_LINK -> {
                    iconRes = R.drawable.ic_action_website_main
                    labelRes = R.string.website_in_menu
                    MenuItem(MenuItem.Type.WEB_LINK, order, iconRes, labelRes, false)
                }
                MenuItem.Type.YOUR_FEEDBACK -> {
                    iconRes = R.drawable.ic_action_your_feedback
                    labelRes = R.string.your_feedback
                    MenuItem(MenuItem.Type.YOUR_FEEDBACK, order, iconRes, labelRes, false)
                }
            }
        }

        /**
         * Returns null when no item is stored for the given type.
         */
        fun find(itemType: Type): MenuItem? {
            return instances[itemType]
        }
    }

    /**
     * The order of these constants plays no part in sorting; items sort by their order field.
     */
    enum class Type {
        BOOKMARKS, CART, CATALOG, HOME, PROJECTS, SEARCH, SETTINGS, STORE_SHARE, WEB_LINK, YOUR_FEEDBACK
    }

}
