/*
 * Shows the home page fragment in the screen's container and builds the drawer's menu rows from
 * MENU. Each row's tap goes through onShareRequested, which closes the drawer and then opens the
 * entry's screen. The activity is also the controller factory for the fragments it hosts:
 * createController turns a navigation item's key into a controller. The drawer field is set in
 * onCreate and read by onShareRequested and onBackPressed, so both depend on onCreate having run
 * first.
 */
package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.callbacks2.ChooserController
import app.callbacks2.HomeController
import app.callbacks2.RecapController
import app.callbacks3.ShareListener
import app.controller.AppImplementation
import app.home.contract.NavigationController
import app.home.contract.NavigationController.ControllerKey
import app.home.contract.NavigationController.NavigationItem
import app.menu2.MenuItem
import app.sender.SenderControllerImpl
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import data.DataLayer

/**
 * The screen after the download: hosts the home page and the sections, and gives their fragments
 * their controllers. Its toolbar's button opens the drawer's menu, whose entries open the screens.
 */
class HomeActivity : ControllerHostActivity(), ShareListener {

    private lateinit var drawer: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        drawer = findViewById(R.id.activity_home_drawer)
        val toolbar = findViewById<Toolbar>(R.id.activity_home_toolbar)
        setSupportActionBar(toolbar)
        // The toggle listens to the drawer so that the toolbar button follows each opening and
        // closing; syncState makes the button match the drawer's state as it is now.
        ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close).also {
            drawer.addDrawerListener(it)
            it.syncState()
        }
        val menu = findViewById<LinearLayout>(R.id.activity_home_menu)
        // A type's index in MENU becomes its item's order, so SEARCH, at index 2, gets order 2,
        // and the rows appear in the same order as the list.
        MENU.forEachIndexed { order, type ->
            val item = MenuItem.create(type, order, false)
            val row = LayoutInflater.from(this).inflate(R.layout.item_home_menu, menu, false) as TextView
            row.setText(item.labelRes)
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
            // A row tap takes the same path as any other caller of onShareRequested; HOME has no
            // branch there, so its row only closes the drawer.
            row.setOnClickListener { onShareRequested(item) }
            menu.addView(row)
        }
        // This runs only on a first creation. After a recreation the fragment manager restores the
        // HomeFragment it already had, and replacing it would build a second, fresh instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_home_container, HomeFragment())
                .commit()
        }
    }

    /**
     * Only the keys listed below get a controller; any other key throws IllegalArgumentException,
     * so a fragment asking for one fails at once.
     */
    override fun createController(item: NavigationItem): NavigationController = when (item.key()) {
        ControllerKey.HOME -> HomeController(item)
        // The recap's saves show the projects again (showSection); their screen is ProjectsActivity.
        ControllerKey.PROJECTS -> app.callbacks2.ProjectsNavigationController(item)
        ControllerKey.CHOOSER_ACCESSORIES, ControllerKey.CHOOSER_SHADES, ControllerKey.CHOOSER_THEMES,
        ControllerKey.CHOOSER_TARGETS -> ChooserController(item)
        ControllerKey.RECAP -> RecapController(item)
        // The recap's send screen (RecapController.recapScreen); its web views go over the home container.
        ControllerKey.SENDER -> SenderControllerImpl(item).apply { showFragment(OpeningMode.NORMAL, R.id.activity_home_container) }
        else -> throw IllegalArgumentException("No controller in this build for $item")
    }

    /** A menu entry is chosen: the drawer closes and the entry's screen opens (the home page is this one). */
    override fun onShareRequested(typedMenu: MenuItem?) {
        drawer.closeDrawer(GravityCompat.START)
        // The catalog is fetched before the branch is chosen, so it is fetched even for entries
        // that do not use it, such as PROJECTS, CART, SETTINGS or a null item.
        val catalog = DataLayer.catalogs().current(true)
        // A null item, or a type with no branch such as HOME, falls to else, so only the drawer
        // closes.
        when (typedMenu?.type) {
            MenuItem.Type.CATALOG -> CatalogActivity.open(
                this, CatalogItem(CatalogItem.ItemType.DIRECT_CHILDREN, CatalogItem.Kind.MAIN_CATEGORIES, catalog)
            )
            MenuItem.Type.SEARCH -> CatalogActivity.open(this, CatalogItem(CatalogItem.ItemType.SEARCH_RESULTS, catalog = catalog))
            MenuItem.Type.BOOKMARKS -> CatalogActivity.open(this, CatalogItem(CatalogItem.ItemType.BOOKMARKS, catalog = catalog))
            // The projects' own screen, which openSection opens.
            MenuItem.Type.PROJECTS -> openSection(AppImplementation.Section.PROJECTS)
            MenuItem.Type.CART -> startActivity(CartActivity.createIntent(this))
            MenuItem.Type.SETTINGS -> SettingsActivity.start(this)
            else -> Unit
        }
    }

    /** Back closes the open drawer first. */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START) else super.onBackPressed()
    }

    companion object {
        /** The drawer's menu entries, in order. */
        private val MENU = listOf(
            MenuItem.Type.HOME, MenuItem.Type.CATALOG, MenuItem.Type.SEARCH, MenuItem.Type.BOOKMARKS,
            MenuItem.Type.PROJECTS, MenuItem.Type.CART, MenuItem.Type.SETTINGS,
        )

        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}
