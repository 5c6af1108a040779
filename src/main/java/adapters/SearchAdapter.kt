package adapters

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import expandable.ExpandableViewHolder
import items.ListItem
import lg.e_2

/**
 * The shade search's result list: one row a search item (models.SearchItemWrapper), whose switch
 * selects it and adds or removes its tag on the shade search (app/project/list/
 * CheckedChangeListener). androidx.constraintlayout.motion.widget.a_2 kind 19 mirrors an item's
 * selection on a row's switch through ViewHolder.
 */
class SearchAdapter(
    /** The shade search the selected items' tags go to; null while no search is on show. */
    private val shadeSearch: ShadeSearch?,
) : ItemAdapter<ListItem<*>>() {

    /** The item at position, null outside the list. */
    fun getItem(position: Int): ListItem<*>? = T(position)

    /** Rebinds every row, after the selection or the search changed. */
    fun notifyChanged() {
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The row's selection switch; null for a row without one. */
        var selectionSwitch: CompoundButton? = null
    }

    /** A row of a search item: its label and its selection switch. */
    class SearchViewHolder(view: View, adapter: e_2<*>) : ExpandableViewHolder(view, adapter) {
        @JvmField
        val label: TextView = view.findViewById(R.id.item_search_label)

        @JvmField
        val selectionSwitch: CompoundButton = view.findViewById(R.id.item_search_switch)

        companion object {
            /** The view type of the rows: their layout. */
            @JvmField
            val ITEM_TYPE = R.layout.item_search_basic
        }
    }

    companion object {
        @JvmStatic
        fun getShadeSearch(adapter: SearchAdapter): ShadeSearch? = adapter.shadeSearch

        /** The list the adapter fills, to refresh after a change: the adapter itself. */
        @JvmStatic
        fun getRecycler(adapter: SearchAdapter): SearchAdapter = adapter
    }
}
