package com.talrerel.osmose.android.activities

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.configurator2.ConfiguratorPlatform
import app.controller.AppController
import app.controller.AppImplementation
import app.home.contract.NavigationController
import app.home.contract.NavigationController.NavigationItem
import app.ui.PermissionHelper
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.sofadreams.R
import configurator.ConfiguratorController
import errors.ErrorMapper
import java.io.File

/**
 * Base of the app's activities.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Whether the configurator menu sits at the bottom; read once from resources by the controllers. */
    var configuratorMenuBottomUi: Boolean? = null

    /** Whether rows show their title beside their button: on tablets. */
    val showsItemTitles: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    /**
     * Draws [section] again with its current data on each open screen (the projects screen under the
     * 3D screen that saved a project too): a screen's controller of it refreshes, when the screen has
     * made one (a section no screen shows has nothing to draw).
     */
    open fun showSection(section: AppImplementation.Section) {
        val item = SECTION_ITEMS[section] ?: return
        ConfiguratorPlatform.get().openActivities.forEach { (it as? ControllerHostActivity)?.existingController(item)?.refresh() }
    }

    /** Draws each of [sections] again, as [showSection] does. */
    fun refresh(vararg sections: AppImplementation.Section) = sections.forEach(::showSection)

    /** Where the platform hands an exported file when the screen has a launcher for it; else null. */
    var exportLauncher: ActivityResultLauncher<File>? = null

    /** The screen in front is the platform's current activity, until it is destroyed. */
    override fun onResume() {
        super.onResume()
        ConfiguratorPlatform.attach(this)
    }

    override fun onDestroy() {
        ConfiguratorPlatform.detach(this)
        super.onDestroy()
    }

    /** A camera request's answer runs the action that waited for it, or says the camera was refused (PermissionHelper). */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults, null)
    }

    /** Opens section from another screen's action, as its navigation entry would. */
    open fun openSection(section: AppImplementation.Section) =
        // The projects open in their own screen.
        if (section == AppImplementation.Section.PROJECTS) startActivity(ProjectsActivity.createIntent(this)) else showSection(section)

    /** Shows the error text [messageRes] in a dialog. */
    fun displayError(@StringRes messageRes: Int) {
        showError(ErrorMapper.ErrorMessage(null, getString(messageRes)))
    }

    /** Shows an error to the user in a dialog, on the main thread (the scripts report theirs from a worker). */
    open fun showError(error: ErrorMapper.ErrorMessage) = runOnUiThread {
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

    /**
     * Whether the configurator is loading a configuration (ConfigurationLoadAction marks it busy) or a
     * waiting dialog (tagged "WaitingDialogTag" + its type) is shown; clicks wait meanwhile.
     */
    val isBusy: Boolean
        get() = (AppController.assetLoader as? ConfiguratorController)?.configurationController?.isBusy == true ||
            supportFragmentManager.fragments.any { it.tag?.startsWith("WaitingDialogTag") == true }

    /** Shows an error a request or a controller reported. */
    fun handleError(error: ErrorMapper.ErrorMessage) = showError(error)

    /** The controller of item, from the activity when it provides controllers. */
    fun getNavigationController(item: NavigationController.NavigationItem): NavigationController =
        (this as BaseFragment.ControllerProvider).getController(item)

    /** Shows the screen of id (a home screen video or catalog); false when this activity has no such screen. */
    open fun showScreen(id: String): Boolean = false

    /** Shows what made a request fail, as the error mapper words it. */
    fun onError(error: Throwable) = handleError(ErrorMapper.map(error).error)

    companion object {
        /** The screen each section is shown in, for the sections that have one. */
        private val SECTION_ITEMS = mapOf(
            AppImplementation.Section.BOOKMARKS to NavigationItem.BOOKMARKS_IN_ACTIVITY,
            AppImplementation.Section.CART to NavigationItem.CART_IN_ACTIVITY,
            AppImplementation.Section.CATEGORY_CHILDREN to NavigationItem.CATALOG_IN_ACTIVITY,
            AppImplementation.Section.PROJECTS to NavigationItem.PROJECTS_IN_ACTIVITY,
            AppImplementation.Section.SETTINGS to NavigationItem.SETTINGS_IN_ACTIVITY,
        )
    }
}
