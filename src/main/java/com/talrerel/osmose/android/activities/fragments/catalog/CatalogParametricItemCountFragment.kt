package com.talrerel.osmose.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.gridlayout.widget.GridLayout
import catalog.ui.ItemCountSelectionUpdater
import catalog.ui.ParametricItemCountButtonBinder
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import controllers.CatalogController
import holders.ViewHolderBase

/**
 * The item-count step of a parametric entry ([catalogHolder]): a button a possible count, the
 * count entered so far (or [defaultCount]) highlighted; validating shows the category's furnitures.
 */
class CatalogParametricItemCountFragment : BaseFragment() {

    /** The catalogue controller, whose parametric listener keeps the count entered. */
    var controller: CatalogController? = null
        private set

    /** The catalogue item this fragment shows, as given to [newInstance]. */
    fun catalogHolder(): CatalogItem = requireArguments().getSerializable(CATALOG_ITEM_KEY) as CatalogItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        controller = navigationItem?.let { controllerProvider?.getController(it) } as CatalogController?
        return inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_catalog_parametric_itemcount)
    }

    override fun createViewHolder(root: View): ViewHolderBase = ItemCountViews(root)

    /** Marks the button of the count entered, and only it. */
    fun updateSelection() {
        withView<ItemCountViews>(ItemCountSelectionUpdater(this))
    }

    inner class ItemCountViews(root: View) : ViewHolderBase(root) {
        val container: GridLayout = findView(R.id.fragment_parametric_itemcount_container)

        /** The button of each count, by count. */
        val buttons = LinkedHashMap<Int, Button>()

        override fun bind(savedInstanceState: Bundle?) {
            val inflater = LayoutInflater.from(root.context)
            for (count in 1..root.resources.getInteger(R.integer.parametric_item_count_max)) {
                ParametricItemCountButtonBinder(inflater, count, this@CatalogParametricItemCountFragment).invoke(this)
            }
            ItemCountSelectionUpdater(this@CatalogParametricItemCountFragment).invoke(this)
            // Validating the count ends the entry: the category's furnitures are shown.
            findView<View>(R.id.fragment_parametric_next).setOnClickListener {
                controller!!.parametricListener.handleParametricAction(catalogHolder().copy(clickAction = CatalogItem.ClickAction.DISPLAY_CATEGORY))
            }
        }
    }

    companion object {
        private const val CATALOG_ITEM_KEY = "CATALOG_ITEM_KEY"
        private const val DEFAULT_COUNT = 1

        /** The count highlighted while none was entered. */
        fun defaultCount(): Int = DEFAULT_COUNT

        /** The item-count step of the parametric entry item, served by the controller of navigationItem. */
        fun newInstance(item: CatalogItem, navigationItem: NavigationItem) = CatalogParametricItemCountFragment().apply {
            arguments = Bundle().apply {
                putSerializable(CATALOG_ITEM_KEY, item)
                BaseFragment.putArguments(this, BaseFragment.OpeningMode.NORMAL, navigationItem)
            }
        }
    }
}
