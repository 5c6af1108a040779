package settings

/**
 * The blank space that opens a section of the settings list.
 */
class SeparatorItem(id: Int) : SettingsItem(id, Type.EMPTY)
