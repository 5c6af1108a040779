package settings

import android.content.Context
import android.widget.CompoundButton

/**
 * An on/off switch: [enabledProvider] reads the stored state, [changeListener] stores a change;
 * app.project.list.CheckedChangeListener runs it on the switch and reads the state back.
 */
class ActionItem(
    context: Context,
    id: Int,
    val text: String,
    @JvmField val enabledProvider: (Context) -> Boolean,
    val changeListener: (CompoundButton, Boolean) -> Unit,
) : SettingsItem(id, Type.SWITCH) {
    /** The state the switch shows. */
    @JvmField
    var enabled: Boolean = enabledProvider(context)

    override fun bind(context: Context) {
        enabled = enabledProvider(context)
    }
}
