package settings

/**
 * A subtitle inside a settings section, such as a catalogue's name.
 */
class SubtitleItem(id: Int, val text: String) : SettingsItem(id, Type.SUBTITLE)
