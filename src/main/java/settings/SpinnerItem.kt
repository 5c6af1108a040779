package settings

import android.content.Context
import android.widget.AdapterView
import android.widget.ArrayAdapter

/**
 * A drop-down list of the entries of [adapter]: [reader] gives the stored position, and
 * [selectionListener] stores the one the user picks.
 */
class SpinnerItem(
    context: Context,
    id: Int,
    val label: String,
    val reader: (Context) -> Any?,
    val adapter: ArrayAdapter<CharSequence>,
    val selectionListener: AdapterView.OnItemSelectedListener,
) : SettingsItem(id, Type.SPINNER) {
    /** The position the list shows. */
    var selectedItemPosition: Int = reader(context) as Int

    override fun bind(context: Context) {
        selectedItemPosition = reader(context) as Int
    }
}
