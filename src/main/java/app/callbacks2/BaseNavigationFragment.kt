/*
 * Gives a navigation controller its bound activity, its opening mode and a ready flag.
 * bindActivity and unbind bracket the activity's lifetime, and unbind also clears readiness.
 * onSaveState writes the opening mode and readiness under keys built by prefixedKey, and
 * onRestoreState reads them back. The resource helpers and isBottomUiEnabled need an activity to
 * be bound.
 */
package app.callbacks2

import android.os.Bundle
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import app.home.contract.NavigationController
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode as FragmentOpeningMode
import com.talrerel.osmose.android.sofadreams.R

/**
 * The toString of keyPrefix starts every saved-state key, so each controller saving into a shared
 * Bundle has its own keys.
 */
abstract class BaseNavigationFragment(protected val keyPrefix: NavigationItem) :
    NavigationController {

    @JvmField var activity: BaseActivity? = null
    @JvmField var openingMode = FragmentOpeningMode.NORMAL
    @JvmField var ready = false

    override fun bindActivity(activity: BaseActivity) {
        this.activity = activity
    }

    override fun unbind() {
        // Readiness is cleared through the overridable setReady, so subclass handling of readiness
        // also runs on unbind.
        setReady(false)
        activity = null
    }

    override fun dispose() {
        // default do nothing
    }

    override fun refresh() {
        // default do nothing
    }

    override fun isActive(): Boolean = ready

    override fun onStart() {
        // default do nothing
    }

    override fun onResume() {
        // default do nothing
    }

    override fun onSaveState(bundle: Bundle) {
        bundle.putSerializable(prefixedKey(FRAGMENT_OPENING_MODE_KEY), openingMode)
        bundle.putBoolean(prefixedKey(FRAGMENT_READYNESS_KEY), isActive())
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        // A null bundle leaves the opening mode and readiness as they are.
        if (savedInstanceState == null) {
            return
        }
        // Each value is restored only if its key is present; a missing key keeps the current
        // value.
        if (savedInstanceState.containsKey(prefixedKey(FRAGMENT_OPENING_MODE_KEY))) {
            openingMode = savedInstanceState.getSerializable(
                prefixedKey(FRAGMENT_OPENING_MODE_KEY)
            ) as FragmentOpeningMode
        }
        if (savedInstanceState.containsKey(prefixedKey(FRAGMENT_READYNESS_KEY))) {
            setReady(savedInstanceState.getBoolean(prefixedKey(FRAGMENT_READYNESS_KEY)))
        }
    }

    /**
     * This throws a NullPointerException when no activity is bound, before bindActivity or after
     * unbind.
     */
    fun getBoolResource(@BoolRes boolRes: Int) =
        activity!!.resources.getBoolean(boolRes)

    fun getStringArrayResource(@ArrayRes arrayRes: Int): Array<String> =
        activity!!.resources.getStringArray(arrayRes)

    val isBottomUiEnabled: Boolean
        get() {
            val activity = this.activity!!
            // The resource is read once and cached on the activity, so later reads reuse it,
            // including reads from other controllers bound to the same activity.
            if (activity.configuratorMenuBottomUi == null) {
                activity.configuratorMenuBottomUi = activity.resources.getBoolean(R.bool.configurator_menu_bottom_ui)
            }
            return activity.configuratorMenuBottomUi!!
        }

    fun setOpeningMode(openingMode: FragmentOpeningMode) {
        this.openingMode = openingMode
    }

    open fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /**
     * For a prefix whose toString is P, the tag FRAGMENT_READYNESS gives the key
     * "PFRAGMENT_READYNESS".
     */
    fun prefixedKey(tag: String) = keyPrefix.toString() + tag

    /** The bound activity; only while one is bound. */
    val baseActivity: BaseActivity
        get() = activity!!

    fun isReady(): Boolean = ready

    /** [tag] made this controller's own, as [prefixedKey] makes its saved-state keys. */
    fun uniqueTag(tag: String) = prefixedKey(tag)

    /** The navigation item this controller serves (its keys' prefix). */
    val navigationItem: NavigationItem
        get() = keyPrefix

    /** The saved-state key of [tag] for this controller, as [prefixedKey] gives it. */
    fun stateKey(tag: String) = prefixedKey(tag)

    companion object {
        private const val FRAGMENT_READYNESS_KEY = "FRAGMENT_READYNESS"
        private const val FRAGMENT_OPENING_MODE_KEY = "FRAGMENT_OPENING_MODE"
    }
}
