package settings

import android.content.Context

/**
 * One row of the settings list: its id and the kind of row it is drawn as.
 */
abstract class SettingsItem(val id: Int, val type: Type) {

    /** Reads the row's value again from where it is stored; rows that show no stored value have none to read. */
    open fun bind(context: Context) {
    }

    /** The kinds of settings rows, one layout each. */
    enum class Type {
        BUTTONS,
        BUTTON_WITH_LABEL,
        DECIMAL,
        EDIT_TEXT,
        EMPTY,
        LICENSE,
        SEPARATOR,
        SLIDER,
        SPINNER,
        SUBTITLE,
        SWITCH,
        TALREREL,
        TEXT_VALUE,
        TITLE,
    }
}
