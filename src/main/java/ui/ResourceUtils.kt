package ui

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import app.callbacks2.BaseNavigationFragment
import utils.ResourceStrings
import androidx.core.content.ContextCompat

/**
 * Colour and string lookups by resource id.
 */
object ResourceUtils {
    /** The colour [id] resolved against the context's theme. */
    @ColorInt
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /** Same as [ResourceStrings.getControllerString]. */
    fun stringFor(controller: BaseNavigationFragment, @StringRes id: Int): String = ResourceStrings.getControllerString(controller, id)
}
