package adapters

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.menu.MenuItem
import com.talrerel.osmose.android.util.recycler.SelectionManager
import controllers.ChooserListener

/**
 * The chooser panel's tab line: one tab a [TabItem], shown with its title and, iconified, its icon;
 * a click goes to [listener].
 */
class ChooserTabsAdapter(
    private val fragment: Fragment,
    private val listener: ChooserListener,
) : RecyclerView.Adapter<ChooserTabsAdapter.TabHolder>(), SelectionManager.Host<ChooserTabsAdapter.TabItem> {

    /** One tab of the line. Tabs are equal when their menu items are. */
    inner class TabItem(val tab: MenuItem) {
        override fun equals(other: Any?): Boolean = other is TabItem && other.tab == tab

        override fun hashCode(): Int = tab.hashCode()
    }

    class TabHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val tabItems = ArrayList<TabItem>()
    private var selectionManager: SelectionManager<TabItem>? = null

    /** The list the tabs are shown in, once the adapter is set on it. */
    lateinit var recyclerView: RecyclerView

    override fun attach(selectionManager: SelectionManager<TabItem>) {
        this.selectionManager = selectionManager
    }

    /** The tabs shown; this line has no header or footer, whatever [includeHeaderAndFooters] says. */
    @Suppress("UNUSED_PARAMETER")
    fun items(includeHeaderAndFooters: Boolean): List<TabItem> = tabItems

    /** Shows [items] in place of the current tabs. */
    fun setItems(items: List<TabItem>) {
        tabItems.clear()
        tabItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int = tabItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
        val text = TextView(fragment.requireContext())
        text.gravity = Gravity.CENTER
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, parent.resources.displayMetrics).toInt()
        text.setPadding(padding, padding, padding, padding)
        return TabHolder(text)
    }

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val item = tabItems[position]
        val tab = item.tab
        // An iconified tab shows its icon, with its title only when told to.
        holder.text.text = if (tab.showText) tab.title else null
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, if (tab.iconified) tab.icon ?: 0 else 0, 0, 0)
        holder.text.isSelected = selectionManager?.isSelected(item) ?: false
        holder.text.setOnClickListener { listener.onTabClicked(tab) }
    }
}
