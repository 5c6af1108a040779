package com.talrerel.osmose.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.adapters.CategoryChildAdapter
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.server.Category
import data.DataLayer
import holders.ViewHolderBase

/**
 * The children of a catalogue item ([catalogHolder]): the child categories of its category that
 * belong to its catalog; its view shows an empty state when there are none.
 */
class CatalogCategoryChildFragment : BaseFragment() {

    /** The adapter the fragment's children are loaded into, a row a [com.talrerel.osmose.core.model.objects.server.CategoryChild]. */
    private var mAdapter: CategoryChildAdapter? = null

    /** The catalogue item this fragment shows, as given to [newInstance]; its catalog scopes the children. */
    fun catalogHolder(): CatalogItem = requireArguments().getSerializable(CATALOG_ITEM_KEY) as CatalogItem

    /** The child categories of the item's category that are in the item's catalog; none without either. */
    fun childCategories(): List<Category> {
        val item = catalogHolder()
        val catalog = item.catalog ?: return emptyList()
        val children = item.category?.categoryChildren()?.toList() ?: return emptyList()
        return DataLayer.categories().forCatalog(children, catalog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        also { mAdapter = CategoryChildAdapter() }.inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_catalog_category_child)

    override fun createViewHolder(root: View): ViewHolderBase = ChildViewHolder(root)

    inner class ChildViewHolder(root: View) : ViewHolderBase(root) {
        val emptyState: View = findView(R.id.fragment_catalog_category_child_empty)

        override fun bind(savedInstanceState: Bundle?) {
            emptyState.visibility = if (childCategories().isEmpty()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val CATALOG_ITEM_KEY = "CATALOG_ITEM_KEY"

        /** The adapter of fragment, null before its view is created. */
        @JvmStatic
        fun getAdapter(fragment: CatalogCategoryChildFragment): CategoryChildAdapter? = fragment.mAdapter

        /** The fragment listing the children of item. */
        fun newInstance(item: CatalogItem) = CatalogCategoryChildFragment().apply {
            arguments = Bundle().apply { putSerializable(CATALOG_ITEM_KEY, item) }
        }
    }
}
