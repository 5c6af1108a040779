package adapters

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.menu.MenuItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.android.util.recycler.SelectionManager
import controllers.ChooserListener
import items.ListItem
import lg.e_2
import qg.c_2
import java.lang.ref.WeakReference

/**
 * The chooser panel's tab line: one tab a [TabItem], shown with its title and, iconified, its icon;
 * a click goes to [listener].
 */
class ChooserTabsAdapter(
    fragment: Fragment,
    private val listener: ChooserListener,
) : ItemAdapter<ChooserTabsAdapter.TabItem>(), SelectionManager.Host<ChooserTabsAdapter.TabItem> {

    init {
        this.fragment = WeakReference(fragment)
    }

    /** One tab of the line. Tabs are equal when their menu items are. */
    inner class TabItem(val tab: MenuItem) : ListItem<MenuItem>(tab) {
        override fun getLayoutResInternal(): Int = R.layout.item_part_chooser_tab

        override fun createViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = c_2(itemView, adapter)

        override fun createEmptyViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = c_2(itemView, adapter)

        override fun bindViewHolderInternal(adapter: e_2<*>, holder: c_2, position: Int, payloads: List<Any?>) {
            val text = holder.itemView as TextView
            // An iconified tab shows its icon, with its title only when told to.
            text.text = if (tab.showText) tab.title else null
            text.setCompoundDrawablesWithIntrinsicBounds(0, if (tab.iconified) tab.icon ?: 0 else 0, 0, 0)
            text.isSelected = selectionManager?.isSelected(this) ?: false
        }
    }

    private var selectionManager: SelectionManager<TabItem>? = null

    override fun attach(selectionManager: SelectionManager<TabItem>) {
        this.selectionManager = selectionManager
    }

    /** The tabs shown; with [includeHeaderAndFooters], the line's header and footer rows too. */
    fun items(includeHeaderAndFooters: Boolean): List<TabItem> = getFilteredItems(includeHeaderAndFooters)

    /** A tapped tab goes to the listener (the list's tap, as the app's other item lists take it). */
    override fun onOtherItemLongClick(item: TabItem, position: Int): Boolean {
        listener.onTabClicked(item.tab)
        return false
    }
}
