package settings

import android.content.Context
import android.widget.AdapterView
import android.widget.ArrayAdapter

/**
 * A drop-down list of the entries of [adapter]: [reader] gives the stored position, and
 * [selectionListener] stores the one the user picks.
 */
class SpinnerItem(
    private val context: Context,
    id: Int,
    val label: String,
    val reader: (Context) -> Any?,
    val adapter: ArrayAdapter<CharSequence>,
    val selectionListener: AdapterView.OnItemSelectedListener,
) : SettingsItem(id, Type.SPINNER) {
    /** The position the list shows: the stored one, read at each bind of its row. */
    val selectedItemPosition: Int get() = reader(context) as Int
}
