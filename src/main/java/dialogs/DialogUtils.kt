package dialogs

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.talrerel.osmose.android.sofadreams.R

/**
 * Dialogs shown before the app goes on.
 */
object DialogUtils {
    private const val PLAY_SERVICES_PACKAGE = "com.google.android.gms"

    /**
     * When asked to check Google Play services and they are not installed, tells the user so and
     * returns true: the caller stops there.
     */
    fun showIfNeeded(context: Context, manager: FragmentManager, checkPlayServices: Boolean, cancelable: Boolean): Boolean {
        if (!checkPlayServices || manager.isStateSaved || hasPlayServices(context)) {
            return false
        }
        AlertDialog.Builder(context)
            .setMessage(R.string.play_services_missing)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        return true
    }

    private fun hasPlayServices(context: Context) = try {
        context.packageManager.getPackageInfo(PLAY_SERVICES_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
