package units

import android.content.Context
import android.util.TypedValue

/** Converts dimensions given in a unit (dp, sp, pt...) to pixels of a context's screen. */
object DimensionConverter {

    /** [value] in [unit] (a TypedValue.COMPLEX_UNIT_* constant) as pixels of the screen of context. */
    @JvmStatic
    fun toPixels(context: Context, unit: Int, value: Float): Float =
        TypedValue.applyDimension(unit, value, context.resources.displayMetrics)

    /** Same as [toPixels], for a whole [value]. */
    @JvmStatic
    fun convert(context: Context, unit: Int, value: Int): Float = toPixels(context, unit, value.toFloat())
}
