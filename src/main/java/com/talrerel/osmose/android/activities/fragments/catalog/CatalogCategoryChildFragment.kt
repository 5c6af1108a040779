package com.talrerel.osmose.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.download.ProjectRequests
import app.home.contract.NavigationController.NavigationItem
import app.project.ConfigurationSession
import catalog.CategoryChildrenLoader
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.adapters.CategoryChildAdapter
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.ServerCapture
import controllers.CatalogController
import controllers.CatalogNavigation
import data.DataLayer
import database.DataStore
import holders.ViewHolderBase
import tables.ServerCaptureTable
import bookmarks.BookmarksManager

/**
 * The children of a catalogue item ([catalogHolder]): the child categories of its category that
 * belong to its catalog, then its [furnitures], then its category's room [captures]; its view
 * shows an empty state when there are none. Choosing a child opens its screen in the catalogue
 * navigation (a capture, the 3D view in its room); a last row opens the contact form.
 */
class CatalogCategoryChildFragment : BaseFragment() {

    /** The adapter the fragment's children are loaded into, a row a [com.talrerel.osmose.core.model.objects.server.CategoryChild]. */
    lateinit var mAdapter: CategoryChildAdapter

    /** The catalogue controller of the fragment's navigation item. */
    val catalogController: CatalogController
        get() = controllerProvider!!.getController(navigationItem!!) as CatalogController

    /** The catalogue screen this list is shown in. */
    val parentNavigation: CatalogFragment
        get() = requireParentFragment() as CatalogFragment

    /** The navigation of the catalogue screens. */
    val catalogState: CatalogNavigation
        get() = catalogController.data().navigation!!

    /** The catalogue item this fragment shows, as given to [newInstance]; its catalog scopes the children. */
    fun catalogHolder(): CatalogItem = requireArguments().getSerializable(CATALOG_ITEM_KEY) as CatalogItem

    /** The child categories of the item's category that are in the item's catalog; none without either. */
    fun childCategories(): List<Category> {
        val item = catalogHolder()
        if (item.contentType != CatalogItem.ItemType.DIRECT_CHILDREN) return emptyList()
        val catalog = item.catalog ?: return emptyList()
        val category = item.category ?: return emptyList()
        return DataLayer.categories().forCatalog(childrenOf(category), catalog)
    }

    /**
     * The furnitures the item lists: those of its category (ALL_CHILDREN: of its category and its
     * child categories), for search results those of its catalog the catalogue's search finds, and
     * for the bookmarks the bookmarked ones of the user's catalogues.
     */
    fun furnitures(): List<Furniture> {
        val item = catalogHolder()
        val store = DataLayer.configurations()
        return when (item.contentType) {
            CatalogItem.ItemType.SEARCH_RESULTS -> {
                val search = (controllerProvider?.getController(navigationItem ?: return emptyList()) as CatalogController?)?.data()?.search()
                val catalog = item.catalog ?: DataLayer.getInstance().getCurrentCatalog(true)
                if (search == null || catalog == null) emptyList() else store.search(search, catalog)
            }
            // The bookmarks are the tablet's: those of a catalogue the user does not reach (none loaded) are left out.
            CatalogItem.ItemType.BOOKMARKS -> store.loadByIds(BookmarksManager.instance().ids()).toList().blockingGet().filter { it.catalog() != null }
            CatalogItem.ItemType.ALL_CHILDREN -> item.category?.let { category ->
                store.furnituresOf(listOf(category.id()) + childrenOf(category).map { it.id() })
            } ?: emptyList()
            else -> item.category?.let { store.furnituresOf(listOf(it.id())) } ?: emptyList()
        }
    }

    /** The room captures the back office links to the item's category (DIRECT_CHILDREN); none without one. */
    fun captures(): List<ServerCapture> {
        val item = catalogHolder()
        if (item.contentType != CatalogItem.ItemType.DIRECT_CHILDREN) return emptyList()
        return item.category?.let { ServerCaptureTable(DataStore.tables()).capturesOf(it) } ?: emptyList()
    }

    /** Opens the 3D view in capture's room: a new project whose environment is the capture. */
    private fun openCapture(capture: ServerCapture) {
        val session = ConfigurationSession()
        session.action = ConfigurationSession.ConfigurationAction.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
        session.project.environment().serverCaptures().set(capture)
        session.project.environment().setType(EnvironmentType.SERVER_CAPTURE)
        ProjectRequests.loadProject(session)
    }

    /** The child categories of category, as the cache holds them. */
    private fun childrenOf(category: Category): List<Category> =
        CategoryChildrenLoader(DataLayer.categories()).loadChildren(category.catalog(), category, category.id(), true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        also { mAdapter = CategoryChildAdapter() }.inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_catalog_category_child)

    override fun createViewHolder(root: View): ViewHolderBase = ChildViewHolder(root)

    /** Shows item as the next screen of the catalogue. */
    private fun open(item: CatalogItem) {
        (controllerProvider?.getController(navigationItem ?: return) as CatalogController?)?.openItem(item)
    }

    inner class ChildViewHolder(root: View) : ViewHolderBase(root) {
        val emptyState: View = findView(R.id.fragment_catalog_category_child_empty)
        val list: LinearLayout = findView(R.id.fragment_catalog_category_child_list)

        override fun bind(savedInstanceState: Bundle?) {
            list.removeAllViews()
            childCategories().forEach { category -> addRow(category.name, category.subtitle, CatalogItem.of(category, category.catalog() ?: catalogHolder().catalog)) }
            furnitures().forEach { furniture -> addRow(furniture.name(), furniture.reference(), CatalogItem.forFurniture(furniture, null)) }
            // The room captures after the furnitures, as children of different kinds are ordered (ChildType).
            captures().forEach { capture -> addRow(capture.name(), capture.description(), null) { openCapture(capture) } }
            emptyState.visibility = if (list.childCount == 0) View.VISIBLE else View.GONE
            // Last, the contact form of the category (or of the search), to ask for what is not listed.
            val item = catalogHolder()
            addRow(getString(R.string.contact_form), getString(R.string.sentence_contact_form),
                CatalogItem(CatalogItem.ItemType.CONTACT_FORM, catalog = item.catalog, category = item.category))
        }

        private fun addRow(name: String?, detail: String?, item: CatalogItem?, onClick: () -> Unit = { open(item!!) }) {
            val row = LayoutInflater.from(context).inflate(R.layout.item_catalog_category_child, list, false)
            row.findViewById<TextView>(R.id.item_catalog_category_child_name).text = name
            row.findViewById<TextView>(R.id.item_catalog_category_child_detail).text = detail
            row.setOnClickListener { onClick() }
            list.addView(row)
        }
    }

    companion object {
        private const val CATALOG_ITEM_KEY = "CATALOG_ITEM_KEY"

        /** The adapter of fragment, null before its view is created. */
        @JvmStatic
        fun getAdapter(fragment: CatalogCategoryChildFragment): CategoryChildAdapter? =
            if (fragment::mAdapter.isInitialized) fragment.mAdapter else null

        /** The fragment listing the children of item, served by the controller of navigationItem. */
        fun newInstance(item: CatalogItem, navigationItem: NavigationItem = NavigationItem.CATALOG_IN_ACTIVITY) = CatalogCategoryChildFragment().apply {
            arguments = Bundle().apply {
                putSerializable(CATALOG_ITEM_KEY, item)
                BaseFragment.putArguments(this, BaseFragment.OpeningMode.NORMAL, navigationItem)
            }
        }
    }
}
