package app.callbacks2

import android.content.Context
import app.display.DisplayPrefs
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * The position of the stored 3D mode in tools_catalog_view_mode, whose entries are [MODES]; without
 * AR ([hasAR] false) the AR entry is not in the list.
 */
class ViewModeLabelGetter(private val hasAR: Boolean) : (Context) -> Any? {
    override fun invoke(context: Context): Any? = modes(hasAR).indexOf(DisplayPrefs.getMode3d(context)).coerceAtLeast(0)

    companion object {
        /** The 3D mode of each entry of tools_catalog_view_mode. */
        private val MODES = listOf(Mode3d.VIEWER, Mode3d.AR, Mode3d.WHITEPAGE_CAMERA)

        /** The modes the list shows. */
        fun modes(hasAR: Boolean): List<Mode3d> = if (hasAR) MODES else MODES - Mode3d.AR
    }
}
