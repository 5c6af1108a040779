package utils

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.callbacks2.BaseNavigationFragment
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity
import holders.ViewHolderBase

/**
 * String lookups by resource id, from a context, a fragment or the splash screen's views.
 */
object ResourceStrings {
    /** The string [id] of the context's resources, formatted with [formatArgs] when there are any. */
    fun getString(context: Context, @StringRes id: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.getString(id) else context.getString(id, *formatArgs)

    /** The string [id], read through the splash screen's activity. */
    fun getString(views: SplashScreenActivity.SplashScreenViews, @StringRes id: Int): String =
        getString(views.activity, id)

    /** The string [id] (formatted with [formatArgs]), read through the holder's context. */
    @JvmStatic
    fun getString(holder: ViewHolderBase, @StringRes id: Int, vararg formatArgs: Any?): String = getString(holder.context, id, *formatArgs)

    /** The string [id], read through the controller's bound activity. */
    fun getString(controller: BaseNavigationFragment, @StringRes id: Int): String = getString(controller.baseActivity, id)

    /** The string [id], read through the context of the holder's views. */
    fun viewString(holder: ViewHolderBase, @StringRes id: Int): String = getString(holder.context, id)

    /** The string [id], read through the fragment's context: the fragment must be attached. */
    fun fragmentString(fragment: Fragment, @StringRes id: Int): String = getString(fragment.requireContext(), id)

    /** The string [id], read through the controller's activity: the controller must be bound. */
    @JvmStatic
    fun getControllerString(controller: BaseNavigationFragment, @StringRes id: Int): String =
        getString(controller.activity!!, id)
}
