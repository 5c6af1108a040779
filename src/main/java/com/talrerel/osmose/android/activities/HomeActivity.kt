package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.callbacks2.CatalogTabController
import app.callbacks2.ChooserController
import app.callbacks2.HomeController
import app.callbacks2.RecapController
import app.sender.SenderControllerImpl
import app.home.contract.NavigationController
import app.home.contract.NavigationController.ControllerKey
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment
import com.talrerel.osmose.android.sofadreams.R

/**
 * The screen after the download: hosts the home page and the sections, and gives their fragments
 * their controllers.
 */
class HomeActivity : ControllerHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_home_container, HomeFragment())
                .commit()
        }
    }

    override fun createController(item: NavigationItem): NavigationController = when (item.key()) {
        ControllerKey.HOME -> HomeController(item)
        ControllerKey.CHOOSER_ACCESSORIES, ControllerKey.CHOOSER_SHADES, ControllerKey.CHOOSER_THEMES,
        ControllerKey.CHOOSER_TARGETS -> ChooserController(item)
        // The multi-catalogue's tabs; MultiCatalogFragment is its screen.
        ControllerKey.MULTI_CATALOG -> CatalogTabController(item)
        ControllerKey.RECAP -> RecapController(item)
        // The recap's send screen (RecapController.recapScreen); its web views go over the home container.
        ControllerKey.SENDER -> SenderControllerImpl(item).apply { showFragment(OpeningMode.NORMAL, R.id.activity_home_container) }
        else -> throw IllegalArgumentException("No controller in this build for $item")
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}
