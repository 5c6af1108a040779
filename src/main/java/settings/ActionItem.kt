package settings

import android.content.Context
import android.widget.CompoundButton

/**
 * An on/off switch: [enabledProvider] reads the stored state, [changeListener] stores a change,
 * after which the state is read back.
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

    /** Set on the switch once its state is shown, so showing it does not count as a change. */
    val checkedListener = CompoundButton.OnCheckedChangeListener { button, checked ->
        changeListener(button, checked)
        enabled = enabledProvider(button.context)
    }

    override fun bind(context: Context) {
        enabled = enabledProvider(context)
    }
}
