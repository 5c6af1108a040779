package com.talrerel.osmose.android.activities

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.controller.AppImplementation
import app.home.contract.NavigationController
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.sofadreams.R
import errors.ErrorMapper

/**
 * Base of the app's activities.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Whether the configurator menu sits at the bottom; read once from resources by the controllers. */
    var configuratorMenuBottomUi: Boolean? = null

    /** Whether rows show their title beside their button: on tablets. */
    val showsItemTitles: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    /** Shows an error to the user in a dialog. */
    open fun showError(error: ErrorMapper.ErrorMessage) {
        AlertDialog.Builder(this)
            .setTitle(error.title ?: getString(R.string.error_title))
            .setMessage(error.text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** What the toolbar's navigation button does: go back, or open the drawer. */
    enum class BackButton {
        BACK,
        DRAWER
    }

    /** Whether the activity is in front (resumed); controllers start nothing while it is not. */
    val isActive: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /** Shows an error a request or a controller reported. */
    fun handleError(error: ErrorMapper.ErrorMessage) = showError(error)

    /** The controller of item, from the activity when it provides controllers. */
    fun getNavigationController(item: NavigationController.NavigationItem): NavigationController =
        (this as BaseFragment.ControllerProvider).getController(item)

    /** Shows section in this screen; a screen hosting the app's sections shows it, the others have none. */
    open fun showSection(section: AppImplementation.Section) = Unit

    /** Opens section from another screen's action, as its navigation entry would. */
    open fun openSection(section: AppImplementation.Section) = showSection(section)

    /** Shows the screen of id (a home screen video or catalog); false when this activity has no such screen. */
    open fun showScreen(id: String): Boolean = false
}
