package navigation

import android.view.View
import com.talrerel.osmose.android.activities.fragments.home.SlideHomepageFragment

/**
 * Click on a home page's photo, outside its shortcuts: brings back the bare home page, that is the
 * home controller closes the point of information it shows (a null shortcut).
 */
class ShowHomePageListener(private val fragment: SlideHomepageFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.controller?.onShortcutSelected(null)
    }
}
