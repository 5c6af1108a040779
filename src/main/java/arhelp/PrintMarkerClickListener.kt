package arhelp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import data.DataLayer

/**
 * The "print the marker" buttons of the AR help ([kind] 0: the AR loading help, 1: the marker
 * search tutorial): both open the back office's marker document, to print it, in [activity]'s
 * browser. Nothing happens while the back office gives no marker address.
 */
class PrintMarkerClickListener(private val activity: Activity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val url = DataLayer.settings().markerUrl
        if (url.isNullOrBlank()) return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
