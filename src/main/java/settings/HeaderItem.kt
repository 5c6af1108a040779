package settings

/**
 * The title of a settings section.
 */
class HeaderItem(id: Int, val text: String) : SettingsItem(id, Type.TITLE)
