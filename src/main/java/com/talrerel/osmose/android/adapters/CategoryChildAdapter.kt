package com.talrerel.osmose.android.adapters

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.CategoryChild
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.ServerCapture
import items.ListItem
import lg.e_2
import qg.c_2

/**
 * The list of a catalogue category's children: a row a child (a child category or a
 * [CategoryChild]), showing its name, detail and price, opened by [onChildClick]; around them, spacer
 * rows, a note, and a link to more products on a website.
 */
class CategoryChildAdapter(private val onChildClick: (Any) -> Unit) : ItemAdapter<CategoryChildAdapter.Item>() {

    /** The columns the rows are laid in: one, a row a child. */
    val spanCount = 1

    /** Shows [items]: spacer headers first, spacer footers last, the children in their own order. */
    fun setItems(items: List<Item>) = submitList(items)

    /**
     * A row of the list: a spacer of `height` pixels (a footer, or a header when not) spanning
     * `span` columns, a note ([text]), or a link: [text] with a [button] that opens [url].
     */
    open inner class Item : ListItem<Any> {
        private val text: String?
        private val button: String?
        private val url: String?

        /** The columns the row spans. */
        val span: Int

        constructor(child: CategoryChild) : super(child) {
            text = null; button = null; url = null; span = 1
        }

        constructor(category: Category) : super(category) {
            text = null; button = null; url = null; span = 1
        }

        constructor(footer: Boolean, height: Int, span: Int) : super(footer, height) {
            text = null; button = null; url = null; this.span = span
        }

        constructor(note: String) : super(note) {
            text = note; button = null; url = null; span = spanCount
        }

        constructor(text: String, button: String, url: String) : super(url) {
            this.text = text; this.button = button; this.url = url; span = spanCount
        }

        override fun getLayoutResInternal(): Int = R.layout.item_catalog_category_note

        override fun createViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = NoteViewHolder(itemView, adapter)

        override fun createEmptyViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 {
            itemView.layoutParams = itemView.layoutParams?.apply { height = size }
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            return c_2(itemView, adapter)
        }

        override fun bindViewHolderInternal(adapter: e_2<*>, holder: c_2, position: Int, payloads: List<Any?>) {
            val row = holder as NoteViewHolder
            row.text.text = text
            row.button.text = button
            row.button.visibility = if (url == null) View.GONE else View.VISIBLE
            row.button.setOnClickListener { view -> view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }
    }

    /** The row of one child of the category. */
    inner class ChildItem : Item {
        constructor(child: CategoryChild) : super(child)

        constructor(category: Category) : super(category)

        override fun getLayoutResInternal(): Int = R.layout.item_catalog_category_child

        override fun createViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = ChildViewHolder(itemView, adapter)

        override fun bindViewHolderInternal(adapter: e_2<*>, holder: c_2, position: Int, payloads: List<Any?>) {
            val row = holder as ChildViewHolder
            val child = content!!
            row.name.text = if (child is Category) child.name else (child as CategoryChild).name()
            row.detail.text = when (child) {
                is Category -> child.subtitle
                is Furniture -> child.reference()
                is ServerCapture -> child.description()
                else -> null
            }
            // A furniture's price carries the asterisk of the list's indicated price note.
            val price = if (child is Furniture && child.displayPrice(UserPriceChoice.ENABLED)) child.priceAsString() + " *" else null
            row.price.text = price
            row.price.visibility = if (price == null) View.GONE else View.VISIBLE
            row.itemView.setOnClickListener { onChildClick(child) }
        }
    }

    class ChildViewHolder(itemView: View, adapter: e_2<*>) : c_2(itemView, adapter) {
        val name: TextView = itemView.findViewById(R.id.item_catalog_category_child_name)
        val detail: TextView = itemView.findViewById(R.id.item_catalog_category_child_detail)
        val price: TextView = itemView.findViewById(R.id.item_catalog_category_child_price)
    }

    class NoteViewHolder(itemView: View, adapter: e_2<*>) : c_2(itemView, adapter) {
        val text: TextView = itemView.findViewById(R.id.item_catalog_category_note_text)
        val button: TextView = itemView.findViewById(R.id.item_catalog_category_note_button)
    }
}
