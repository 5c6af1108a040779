package com.talrerel.osmose.android.adapters

import android.view.View
import android.widget.TextView
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.core.model.objects.server.CategoryChild
import items.ListItem
import lg.e_2
import qg.c_2

/** The list of a catalogue category's children: a row a child, showing its name. */
class CategoryChildAdapter : ItemAdapter<CategoryChildAdapter.ChildItem>() {

    /** The row of one child of the category. */
    inner class ChildItem(child: CategoryChild) : ListItem<CategoryChild>(child) {
        override fun getLayoutResInternal(): Int = R.layout.item_catalog_category_child

        override fun createViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = ChildViewHolder(itemView, adapter)

        override fun createEmptyViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = c_2(itemView, adapter)

        override fun bindViewHolderInternal(adapter: e_2<*>, holder: c_2, position: Int, payloads: List<Any?>) {
            (holder as ChildViewHolder).name.text = content.name
        }
    }

    class ChildViewHolder(itemView: View, adapter: e_2<*>) : c_2(itemView, adapter) {
        val name: TextView = itemView.findViewById(R.id.item_catalog_category_child_name)
    }
}
