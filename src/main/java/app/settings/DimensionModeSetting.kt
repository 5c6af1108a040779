package app.settings

import android.content.Context
import androidx.annotation.IntegerRes
import app.preferences.AppPreferences
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode

/**
 * The dimension display mode setting; [value] is null when the configured index names no mode.
 */
class DimensionModeSetting(val value: DimensionDisplayMode?) {
    companion object {
        private const val KEY = "DIMENSION_DISPLAY_MODE"

        /** The mode stored in the settings, or the app's configured one when none is stored. */
        fun current(context: Context): DimensionModeSetting =
            AppPreferences.getString(context, KEY)
                ?.let { stored -> DimensionModeSetting(DimensionDisplayMode.values().firstOrNull { it.name == stored }) }
                ?: fromResource(context, R.integer.inn_dimension_mode)

        /** The mode whose index the integer resource holds. */
        fun fromResource(context: Context, @IntegerRes res: Int): DimensionModeSetting =
            DimensionModeSetting(DimensionDisplayMode.values().getOrNull(context.resources.getInteger(res)))
    }
}
