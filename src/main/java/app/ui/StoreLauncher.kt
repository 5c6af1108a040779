/*
 * Opens the app's store page, first through the market scheme and, when no activity handles that,
 * through the web store page. If neither can be opened, the error is only printed and the caller
 * gets no signal.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

/**
 * Opens the store listing of the app.
 */
object StoreLauncher {
    @JvmStatic
    fun openStoreListing(activity: AppCompatActivity) {
        try {
            // Throws `ActivityNotFoundException` when no installed app handles the market scheme.
            activity.startActivity(buildStoreIntent(activity, "market://details"))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(
                    buildStoreIntent(
                        activity, "https://play.google.com/store/apps/details"
                    )
                )
            } catch (f: ActivityNotFoundException) {
                // No activity can open the listing
                f.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun buildStoreIntent(context: Context, prefix: String): Intent {
        // Yields the prefix followed by "?id=" and this app's package name.
        val uri = Uri.parse(String.format("%s?id=%s", prefix, context.packageName))
        val goToMarket = Intent(Intent.ACTION_VIEW, uri).apply {
            // With no-history set, the store page is not kept on the back stack once the user
            // leaves it.
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                        or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        or Intent.FLAG_ACTIVITY_NO_HISTORY
            )
        }
        return goToMarket
    }
}
