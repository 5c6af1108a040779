package tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens web links in the browser.
 */
object LinkOpener {
    /** Opens [url] from [activity]; false when it is blank or no app can open it. */
    @JvmStatic
    fun open(activity: Activity, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
