package adapters

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView

/**
 * The shade search's result list, as androidx.constraintlayout.motion.widget.a_2 kind 19 uses it:
 * each row shows on its switch whether its search item is selected. (app/project/list/
 * CheckedChangeListener.java names the same list app.project.list.SearchAdapter with a
 * SearchViewHolder; neither list is built yet.)
 */
class SearchAdapter {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The row's selection switch; null for a row without one. */
        var selectionSwitch: CompoundButton? = null
    }
}
