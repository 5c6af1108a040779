package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.callbacks2.CatalogNavigationFragment
import app.callbacks2.DatasheetFragment
import app.home.contract.NavigationController
import app.home.contract.NavigationController.ControllerKey
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryGridFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogDatasheetFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricDimensionsFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogContactFormFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import controllers.CatalogController

/**
 * The catalogue screen opened for one [CatalogItem]: hosts its catalogue fragment (CatalogFragment,
 * which shows the item's child screen in its container) and gives it the catalogue controller.
 */
class CatalogActivity : ControllerHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog)
        if (savedInstanceState == null) {
            val controller = getController(NavigationItem.CATALOG_IN_ACTIVITY) as CatalogController
            controller.open(BaseFragment.OpeningMode.NORMAL)
            val item = intent.getSerializableExtra(CATALOG_ITEM_KEY) as CatalogItem
            // The catalogue fragment starts the navigation on item and shows it in its container.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.activity_catalog_container,
                    CatalogFragment.newInstance(0, NavigationItem.CATALOG_IN_ACTIVITY, false, item)
                )
                .commit()
        }
    }

    /**
     * Back closes the catalogue's open search, or shows its previous screen; at its first screen it
     * leaves the catalogue.
     */
    @Deprecated("The catalogue's back button calls it")
    override fun onBackPressed() {
        if ((supportFragmentManager.findFragmentById(R.id.activity_catalog_container) as CatalogFragment?)?.onBackPressed() == true) return
        super.onBackPressed()
    }

    /** The action bar's up button, shown by the catalogue's navigation (HolderFragment.setBackButton), goes back. */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun createController(item: NavigationItem): NavigationController = when (item.key()) {
        ControllerKey.CATALOG -> CatalogNavigationFragment(item)
        ControllerKey.DATASHEET -> DatasheetFragment(item)
        else -> throw IllegalArgumentException("No controller in this build for $item")
    }

    companion object {
        private const val CATALOG_ITEM_KEY = "CATALOG_ITEM_KEY"

        /**
         * The child screen that shows [item]: its contact form, its product sheet, the catalogue list,
         * or the list of its children, served by the catalogue controller of [navigationItem].
         */
        fun fragmentFor(item: CatalogItem, navigationItem: NavigationItem = NavigationItem.CATALOG_IN_ACTIVITY): Fragment = when (item.contentType) {
            CatalogItem.ItemType.CONTACT_FORM -> CatalogContactFormFragment().apply {
                arguments = Bundle().also {
                    BaseFragment.putArguments(it, BaseFragment.OpeningMode.NORMAL, navigationItem)
                }
            }
            CatalogItem.ItemType.DATASHEET -> CatalogDatasheetFragment.newInstance(item, navigationItem)
            CatalogItem.ItemType.PARAMETRIC_DIMENSIONS, CatalogItem.ItemType.PARAMETRIC_DIMENSIONS_OPTISSIME ->
                CatalogParametricDimensionsFragment.newInstance(item, navigationItem)
            CatalogItem.ItemType.PARAMETRIC_ITEM_COUNT, CatalogItem.ItemType.PARAMETRIC_ITEM_COUNT_OPTISSIME ->
                CatalogParametricItemCountFragment.newInstance(item, navigationItem)
            else -> if (item.kind == CatalogItem.Kind.MAIN_CATEGORIES || item.contentType == CatalogItem.ItemType.CATALOGS) CatalogCategoryGridFragment.newInstance(item, navigationItem)
            else CatalogCategoryChildFragment.newInstance(item, navigationItem)
        }

        /** Starts the catalogue screen showing [item]. */
        fun start(context: Context, item: CatalogItem) {
            context.startActivity(Intent(context, CatalogActivity::class.java).putExtra(CATALOG_ITEM_KEY, item))
        }

        /** Opens the catalogue screen at [item] from another screen. */
        fun open(context: Context, item: CatalogItem) = start(context, item)
    }
}
