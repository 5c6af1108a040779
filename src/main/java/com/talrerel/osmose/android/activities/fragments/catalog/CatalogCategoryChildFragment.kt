package com.talrerel.osmose.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.ProjectRequests
import app.home.contract.NavigationController.NavigationItem
import app.project.ConfigurationSession
import catalog.CategoryChildrenLoader
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.adapters.CategoryChildAdapter
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.CategoryChild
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
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * The children of a catalogue item ([catalogHolder]): the child categories of its category that
 * belong to its catalog, then its [furnitures], then its category's room [captures]; its view
 * shows an empty state when there are none, and a note when a furniture shows its price
 * ([CategoryChildLoader]). Choosing a child opens its screen in the catalogue navigation (a capture,
 * the 3D view in its room); a row below the list opens the contact form.
 */
class CatalogCategoryChildFragment : BaseFragment() {

    /** The adapter the fragment's children are loaded into, a row a child category or [CategoryChild]. */
    lateinit var mAdapter: CategoryChildAdapter

    private var loading: Disposable? = null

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

    /** Opens child: a child category's or a furniture's screen, or a capture's room. */
    private fun openChild(child: Any) {
        when (child) {
            is Category -> open(CatalogItem.of(child, child.catalog() ?: catalogHolder().catalog))
            is Furniture -> open(CatalogItem.forFurniture(child, null))
            is ServerCapture -> openCapture(child)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        also { mAdapter = CategoryChildAdapter { child -> openChild(child) } }.inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_catalog_category_child)

    override fun createViewHolder(root: View): ViewHolderBase = ChildViewHolder(root)

    override fun onDestroyView() {
        loading?.dispose()
        loading = null
        super.onDestroyView()
    }

    /** Shows item as the next screen of the catalogue. */
    private fun open(item: CatalogItem) {
        (controllerProvider?.getController(navigationItem ?: return) as CatalogController?)?.openItem(item)
    }

    inner class ChildViewHolder(root: View) : ViewHolderBase(root) {
        val emptyState: View = findView(R.id.fragment_catalog_category_child_empty)
        val list: RecyclerView = findView(R.id.fragment_catalog_category_child_list)
        private val contactForm: View = findView(R.id.fragment_catalog_category_child_contact_form)

        override fun bind(savedInstanceState: Bundle?) {
            list.layoutManager = LinearLayoutManager(root.context)
            list.adapter = mAdapter
            // The child categories lead; the loader adds the furnitures, then the room captures, read off
            // the main thread (the adapter sorts the rows of each kind, and keeps the kinds in this order).
            val items = ArrayList<CategoryChildAdapter.Item>()
            childCategories().mapTo(items) { mAdapter.ChildItem(it) }
            val children = Flowable.fromCallable<List<CategoryChild>> { furnitures() + captures() }
                .subscribeOn(Schedulers.io())
                .flatMapIterable { it }
            loading?.dispose()
            loading = CategoryChildLoader(children, items, this@CatalogCategoryChildFragment, Ref.BooleanRef(), this)
                .invoke() as Disposable
            // Last, the contact form of the category (or of the search), to ask for what is not listed.
            val item = catalogHolder()
            contactForm.findViewById<TextView>(R.id.item_catalog_category_child_name).text = getString(R.string.contact_form)
            contactForm.findViewById<TextView>(R.id.item_catalog_category_child_detail).text = getString(R.string.sentence_contact_form)
            contactForm.setOnClickListener { open(CatalogItem(CatalogItem.ItemType.CONTACT_FORM, catalog = item.catalog, category = item.category)) }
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
