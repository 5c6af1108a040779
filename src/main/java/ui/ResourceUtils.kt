package ui

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Colour and string lookups by resource id.
 */
object ResourceUtils {
    /** The colour [id] resolved against the context's theme. */
    @ColorInt
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /** The string [id] of the context's resources. */
    fun string(context: Context, @StringRes id: Int): String = context.getString(id)
}
