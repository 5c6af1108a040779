/*
 * Opens URLs in LinkActivity behind a one-shot gate: openUrl closes linkAllowed before launching,
 * and onVisible or onResume reopen it, so repeated calls before the user returns start only one
 * activity.
 */
package app.callbacks2

import android.content.Intent
import android.net.Uri
import app.home.contract.InitializableController
import app.home.contract.InitializableController.ViewOptions
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.LinkActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode

class LinkFragment(
    navigationItem: NavigationItem
) : BaseNavigationFragment(navigationItem), InitializableController {
    val viewOptions: ViewOptions = ViewOptions()
    override fun onVisible() {
        viewOptions.linkAllowed = true
    }

    override fun init() {
        setOpeningMode(OpeningMode.NORMAL)
        ready = true
    }

    override fun onResume() {
        viewOptions.linkAllowed = true
    }

    override fun openUrl(url: String?) {
        if (viewOptions.linkAllowed) {
            // A null or empty URL is ignored and leaves the gate open, so a later valid URL can
            // still open.
            if (url != null && url.length > 0) {
                viewOptions.linkAllowed = false
                val activity = baseActivity!!
                LinkActivity.setExternalLink(false)
                val intent: Intent = Intent(activity, LinkActivity::class.java)
                intent.putExtra("LinkInternalOpeningKey", true)
                intent.setData(Uri.parse(url))
                activity.startActivity(intent)
            }
        }
    }
}
