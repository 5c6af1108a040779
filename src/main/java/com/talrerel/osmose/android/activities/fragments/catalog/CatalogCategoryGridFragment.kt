package com.talrerel.osmose.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.osmose.android.adapters.CategoryAdapter
import app.callbacks3.CatalogSelectionListener
import app.home.contract.NavigationController.NavigationItem
import app.project.list.CatalogRecycler
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import controllers.CatalogController
import data.DataLayer
import grid.GridItem
import holders.ViewHolderBase
import items.ListItem
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import loading.LoadingView
import qg.c_2

/**
 * The catalogue's grid of categories for one catalogue item ([catalogHolder]): its [categories],
 * a cell each, a parent's children under its header.
 * Opening a cell shows that category's children in the catalogue navigation. The catalogue list
 * (a CATALOGS item) lists the user's catalogues instead ([CatalogRecycler]); one picked opens on
 * its main categories.
 */
class CatalogCategoryGridFragment : BaseFragment(), CatalogSelectionListener {

    private var controller: CatalogController? = null
    private var adapter: CategoryAdapter? = null
    private var grid: Grid? = null
    private var loading: Disposable? = null

    /** The layout of the grid: its columns, and the height of the spacer cell above the first row in fullscreen. */
    class Grid(val spanCount: Int, val spacerHeight: Int)

    /** The catalogue item this fragment shows, as given to [newInstance]. */
    fun catalogHolder(): CatalogItem = requireArguments().getSerializable(CATALOG_ITEM_KEY) as CatalogItem

    /**
     * The categories the grid lists: for the main categories item, the main categories of the
     * item's catalog (the current one when it names none), each with its child categories; for any
     * other item, the child categories of its category that are in its catalog.
     */
    fun categories(): List<Category> {
        val item = catalogHolder()
        val catalog = item.catalog ?: DataLayer.getInstance().getCurrentCatalog(true) ?: return emptyList()
        if (item.kind != CatalogItem.Kind.MAIN_CATEGORIES) {
            val children = item.category?.categoryChildren()?.toList() ?: return emptyList()
            return DataLayer.categories().forCatalog(children, catalog)
        }
        val repository = DataLayer.categories()
        val all = ArrayList<Category>()
        repository.queries().find().use { cursor ->
            while (cursor.moveToNext()) all.add(repository.fromCursor(cursor, Category.CategoryTempData(), null, true))
        }
        val inCatalog = repository.forCatalog(all, catalog)
        return inCatalog.filter { it.isMainCategory() }.sorted().onEach { main ->
            main.addCategoryChildren(inCatalog.filter { it.getParentId() == main.id() })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        controller = navigationItem?.let { controllerProvider?.getController(it) } as CatalogController?
        val resources = inflater.context.resources
        grid = Grid(
            resources.getInteger(R.integer.catalog_category_grid_span_count),
            resources.getDimensionPixelOffset(R.dimen.catalog_category_grid_spacer_height)
        )
        adapter = CategoryAdapter(
            CategoryAdapter.Style(R.color.catalog_category_background),
            CategoryAdapter.PhotoMode.PHOTO
        ) { category -> openCategory(category) }
        return inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_catalog_category_grid)
    }

    override fun createViewHolder(root: View): ViewHolderBase = GridViewHolder(root)

    override fun onDestroyView() {
        loading?.dispose()
        loading = null
        super.onDestroyView()
    }

    /** Opens category in the catalogue navigation: its parametric entry when it has one, else its children. */
    private fun openCategory(category: Category) {
        val item = CatalogItem.of(category)
        controller?.openItem(item) ?: activity?.let { com.talrerel.osmose.android.activities.CatalogActivity.open(it, item) }
    }

    /** A catalogue picked in the list opens on its main categories, a catalogue screen whose search form is its own. */
    override fun onCatalogSelected(catalog: Catalog?, position: Int) =
        com.talrerel.osmose.android.activities.CatalogActivity.open(
            requireActivity(), CatalogItem(CatalogItem.ItemType.DIRECT_CHILDREN, CatalogItem.Kind.MAIN_CATEGORIES, catalog)
        )

    /** The views the grid's loading reads: the resources and the loading spinner. */
    open inner class Views(root: View) : ViewHolderBase(root) {
        lateinit var loadingView: LoadingView
    }

    inner class GridViewHolder(root: View) : Views(root) {
        val list: RecyclerView = findView(R.id.fragment_catalog_category_grid_list)

        override fun bind(savedInstanceState: Bundle?) {
            loadingView = findView(R.id.fragment_catalog_category_grid_loading)
            if (catalogHolder().contentType == CatalogItem.ItemType.CATALOGS) return showCatalogs()
            val spanCount = grid!!.spanCount
            list.layoutManager = GridLayoutManager(root.context, spanCount).apply {
                // Spacer cells take a whole row.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        if (adapter?.T(position)?.type() == ListItem.Kind.OTHER) 1 else spanCount
                }
            }
            list.adapter = adapter
            loadingView.show()
            // The categories are read off the main thread; the loader takes them back to it.
            val categories = Flowable.fromCallable { categories() }
                .subscribeOn(Schedulers.io())
                .doOnNext { list ->
                    photos.clear()
                    list.filterTo(photos) { it.photo() != null }
                }
                .flatMapIterable { it }
            val items = ArrayList<GridItem<Category, out c_2>>()
            loading?.dispose()
            loading = CategoryGridLoader(categories, items, this@CatalogCategoryGridFragment, HashSet(), this)
                .invoke() as Disposable
        }

        /** The user's catalogues, a row each, whose tap this fragment hears. */
        private fun showCatalogs() {
            list.layoutManager = LinearLayoutManager(root.context)
            list.adapter = CatalogRecycler(this@CatalogCategoryGridFragment, false).also { catalogs ->
                catalogs.listeners.add(this@CatalogCategoryGridFragment)
                catalogs.submitList(DataLayer.catalogs().findAll(true).map { catalogs.CatalogItem(it) })
            }
        }
    }

    companion object {
        private const val CATALOG_ITEM_KEY = "CATALOG_ITEM_KEY"

        /** The categories with a photo that the last grid shown lists. */
        private val photos = HashSet<Category>()

        /** The grid of item's categories, served by the controller of navigationItem. */
        fun newInstance(item: CatalogItem, navigationItem: NavigationItem) = CatalogCategoryGridFragment().apply {
            arguments = Bundle().apply {
                putSerializable(CATALOG_ITEM_KEY, item)
                BaseFragment.putArguments(this, BaseFragment.OpeningMode.NORMAL, navigationItem)
            }
        }

        @JvmStatic
        fun getAdapter(fragment: CatalogCategoryGridFragment): CategoryAdapter? = fragment.adapter

        @JvmStatic
        fun getController(fragment: CatalogCategoryGridFragment): CatalogController? = fragment.controller

        @JvmStatic
        fun getGrid(fragment: CatalogCategoryGridFragment): Grid = fragment.grid!!

        @JvmStatic
        fun getPhotos(): Collection<Category> = photos
    }
}
