package com.talrerel.osmose.android.adapters

import android.view.View
import android.widget.TextView
import app.callbacks3.PartSelectionListener
import app.project.list.AdapterItemClickListener
import app.project.list.AdapterSelectionClickListener
import cart.CartItem
import cart.CartItemConfig
import cart.CartItemProject
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import expandable.ExpandableViewHolder
import items.ListItem
import lg.e_2
import qg.c_2

/**
 * The cart's list: a row a cart item, a configuration ([ItemViewHolder]: its name, quantity and
 * price) or a project ([SelectionViewHolder]: its name). Each row's buttons tell the
 * [PartSelectionListener]s added with [addPartSelectionListener] (the cart's controller) to open
 * or remove a configuration (AdapterItemClickListener), to save a copy of a project or remove it
 * (AdapterSelectionClickListener).
 */
class ExpandableAdapter : ItemAdapter<ExpandableAdapter.ExpandableItem>() {
    private val partSelectionListeners = LinkedHashSet<PartSelectionListener>()

    fun addPartSelectionListener(listener: PartSelectionListener) {
        partSelectionListeners.add(listener)
    }

    fun removePartSelectionListener(listener: PartSelectionListener) {
        partSelectionListeners.remove(listener)
    }

    /** Shows [cartItems], a row each. */
    fun showCartItems(cartItems: List<CartItem>) {
        submitList(cartItems.map { ExpandableItem(it) })
    }

    /** The row at position, null outside the list. */
    fun getItem(position: Int): ExpandableItem? = T(position)

    /** A cart item's row. */
    class ExpandableItem(item: CartItem) : ListItem<CartItem>(item) {
        override fun getLayoutResInternal(): Int = when (content.type) {
            CartItem.CartItemType.CONFIG -> R.layout.item_cart_config
            CartItem.CartItemType.PROJECT -> R.layout.item_cart_project
        }

        override fun createViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = when (content.type) {
            CartItem.CartItemType.CONFIG -> ItemViewHolder(itemView, adapter as ExpandableAdapter)
            CartItem.CartItemType.PROJECT -> SelectionViewHolder(itemView, adapter as ExpandableAdapter)
        }

        override fun createEmptyViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = c_2(itemView, adapter)

        override fun bindViewHolderInternal(adapter: e_2<*>, holder: c_2, position: Int, payloads: List<Any?>) {
            when (val item = content) {
                is CartItemConfig -> {
                    val rowHolder = holder as ItemViewHolder
                    val view = item.data()
                    rowHolder.name.text = view.configuration.name()
                    rowHolder.quantity.text = "x" + view.quantity
                    val price = view.configuration.priceAsString()
                    rowHolder.price.visibility = if (price == null) View.GONE else View.VISIBLE
                    rowHolder.price.text = price
                }
                is CartItemProject -> {
                    (holder as SelectionViewHolder).name.text = item.project.name()
                }
            }
        }
    }

    /** The row of a configuration: its open button selects it, its delete button deselects it. */
    class ItemViewHolder(itemView: View, adapter: ExpandableAdapter) : ExpandableViewHolder(itemView, adapter) {
        val name: TextView = itemView.findViewById(R.id.item_cart_config_name)
        val quantity: TextView = itemView.findViewById(R.id.item_cart_config_quantity)
        val price: TextView = itemView.findViewById(R.id.item_cart_config_price)

        init {
            itemView.findViewById<View>(R.id.item_cart_config_open).setOnClickListener(AdapterItemClickListener(this, adapter, 1))
            itemView.findViewById<View>(R.id.item_cart_config_delete).setOnClickListener(AdapterItemClickListener(this, adapter, 0))
        }
    }

    /** The row of a project: its save button selects it, its delete button deselects it. */
    class SelectionViewHolder(itemView: View, adapter: ExpandableAdapter) : ExpandableViewHolder(itemView, adapter) {
        val name: TextView = itemView.findViewById(R.id.item_cart_project_name)

        init {
            itemView.findViewById<View>(R.id.item_cart_project_save).setOnClickListener(AdapterSelectionClickListener(this, adapter, 1))
            itemView.findViewById<View>(R.id.item_cart_project_delete).setOnClickListener(AdapterSelectionClickListener(this, adapter, 0))
        }
    }

    companion object {
        /** The listeners told of the rows' selections, for the rows' click listeners. */
        @JvmStatic
        fun getPartSelectionListeners(adapter: ExpandableAdapter): Set<PartSelectionListener> = adapter.partSelectionListeners
    }
}
