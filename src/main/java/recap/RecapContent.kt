package recap

import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem

/**
 * What one row of a recap shows: an item of the configuration (a cart item), or the empty row.
 * Rows sort cart items first, in the items' own order, then the empty row.
 */
data class RecapContent(val type: Type, val item: ConfigurationViewItem? = null) : Comparable<RecapContent> {

    enum class Type {
        CART_ITEM,
        EMPTY
    }

    override fun compareTo(other: RecapContent): Int {
        val order = type.compareTo(other.type)
        if (order != 0 || item == null || other.item == null) return order
        return item.compareTo(other.item)
    }
}
