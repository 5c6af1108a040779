package clicks

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** A panel's close button: takes the fragment whose view holds the button off its screen. */
class CloseClickListener private constructor() : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = FragmentManager.findFragment<Fragment>(view)
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    companion object {
        @JvmField
        val INSTANCE = CloseClickListener()
    }
}
