package com.talrerel.osmose.android.activities

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.talrerel.osmose.android.sofadreams.R
import errors.ErrorMapper

/**
 * Base of the app's activities.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Whether the configurator menu sits at the bottom; read once from resources by the controllers. */
    var configuratorMenuBottomUi: Boolean? = null

    /** Shows an error to the user in a dialog. */
    open fun showError(error: ErrorMapper.ErrorMessage) {
        AlertDialog.Builder(this)
            .setTitle(error.title ?: getString(R.string.error_title))
            .setMessage(error.text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
