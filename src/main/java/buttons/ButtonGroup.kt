package buttons

import android.view.View
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonLayout

/**
 * Buttons that share one place in a button layout under [key]: the [primary] button, an optional
 * [secondary] one beside it, and the [alternatives] that unfold from it.
 */
class ButtonGroup(val key: MenuItemType, val primary: ButtonItem?) {
    var secondary: ButtonItem? = null

    val alternatives: MutableList<ButtonItem> = ArrayList()

    /** Whether the alternatives are unfolded. */
    var expanded: Boolean = false

    /** The group's views in their order in the layout, for [TalrerelButtonLayout.replaceGroup]. */
    fun toEntry(): TalrerelButtonLayout.Entry {
        val views = ArrayList<View>()
        listOfNotNull(primary, secondary).mapNotNullTo(views) { it.view }
        alternatives.mapNotNullTo(views) { it.view }
        return TalrerelButtonLayout.Entry(views)
    }
}
