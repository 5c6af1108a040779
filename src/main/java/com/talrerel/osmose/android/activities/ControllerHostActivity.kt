package com.talrerel.osmose.android.activities

import android.os.Bundle
import app.home.contract.NavigationController
import app.home.contract.NavigationController.ControllerKey
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import java.util.EnumMap

/**
 * A screen that hosts navigation fragments and gives them their controllers, one a
 * [NavigationItem] (its saved state prefixed with the item: BaseNavigationFragment), made by
 * the item's [ControllerKey] and kept across the activity's lifecycle.
 */
abstract class ControllerHostActivity : BaseActivity(), BaseFragment.ControllerProvider {

    private val controllers = EnumMap<NavigationItem, NavigationController>(NavigationItem::class.java)

    /** The saved state, handed to each controller when it is created. */
    private var savedState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set first: the fragments restored by super.onCreate ask for their controllers.
        savedState = savedInstanceState
        // A configuration change keeps the controllers (their processes, callbacks and recaps), bound
        // to the new screen and restored as a made one is.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        (lastCustomNonConfigurationInstance as Map<NavigationItem, NavigationController>?)?.forEach { (item, controller) ->
            controllers[item] = controller.bound()
        }
        super.onCreate(savedInstanceState)
    }

    override fun getController(item: NavigationItem): NavigationController =
        controllers.getOrPut(item) { createController(item).bound() }

    /** The controller bound to this screen, its state restored from the saved one. */
    private fun NavigationController.bound() = apply {
        bindActivity(this@ControllerHostActivity)
        onRestoreState(savedState)
    }

    /** The controller of item if this activity has made it, else null. */
    fun existingController(item: NavigationItem): NavigationController? = controllers[item]

    /** The one place the controllers are made, by the key of the item that asks for one. */
    protected abstract fun createController(item: NavigationItem): NavigationController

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

    @Deprecated("Deprecated in androidx.activity")
    override fun onRetainCustomNonConfigurationInstance(): Any = controllers

    /**
     * The fragments go first (they release what their controllers show), then the controllers; a
     * configuration change keeps them for the new screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        controllers.values.forEach {
            if (!isChangingConfigurations) it.dispose()
            it.unbind()
        }
    }
}
