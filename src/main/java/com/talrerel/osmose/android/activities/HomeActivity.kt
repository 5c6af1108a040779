package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.callbacks2.ChooserController
import app.home.contract.NavigationController
import app.home.contract.NavigationController.ControllerKey
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment
import com.talrerel.osmose.android.sofadreams.R
import java.util.EnumMap

/**
 * The screen after the download: hosts the home page and the sections, and gives their fragments
 * the controllers, one a [ControllerKey], kept across the activity's lifecycle.
 */
class HomeActivity : BaseActivity(), BaseFragment.ControllerProvider {

    private val controllers = EnumMap<ControllerKey, NavigationController>(ControllerKey::class.java)

    /** The saved state, handed to each controller when it is created. */
    private var savedState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set first: the fragments restored by super.onCreate ask for their controllers.
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_home_container, HomeFragment())
                .commit()
        }
    }

    override fun getController(item: NavigationItem): NavigationController =
        controllers.getOrPut(item.key()) {
            createController(item).apply {
                bindActivity(this@HomeActivity)
                onRestoreState(savedState)
            }
        }

    /** The one place the controllers are made, one a key, for the first item that asks for it. */
    private fun createController(item: NavigationItem): NavigationController = when (item.key()) {
        // HOME: HomeController(item), once app/callbacks2/HomeController.kt is in the build (see
        // excluded-sources.txt).
        ControllerKey.CHOOSER_ACCESSORIES, ControllerKey.CHOOSER_SHADES, ControllerKey.CHOOSER_THEMES,
        ControllerKey.CHOOSER_TARGETS -> ChooserController(item)
        else -> throw IllegalArgumentException("No controller in this build for $item")
    }

    override fun onStart() {
        super.onStart()
        controllers.values.forEach { it.onStart() }
    }

    override fun onResume() {
        super.onResume()
        controllers.values.forEach { it.onResume() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        controllers.values.forEach { it.onSaveState(outState) }
    }

    override fun onDestroy() {
        controllers.values.forEach {
            it.dispose()
            it.unbind()
        }
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}
