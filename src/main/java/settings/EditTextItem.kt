package settings

/**
 * A free text field; [value] is the text it shows and the one typed in it.
 */
class EditTextItem(id: Int, var value: String?) : SettingsItem(id, Type.EDIT_TEXT)
