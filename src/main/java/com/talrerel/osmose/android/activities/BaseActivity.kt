package com.talrerel.osmose.android.activities

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.controller.AppImplementation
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

    /** Draws [section] again; the activities that show it redraw it. */
    open fun showSection(section: AppImplementation.Section) {
    }

    /** Shows an error to the user in a dialog. */
    open fun showError(error: ErrorMapper.ErrorMessage) {
        AlertDialog.Builder(this)
            .setTitle(error.title ?: getString(R.string.error_title))
            .setMessage(error.text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
