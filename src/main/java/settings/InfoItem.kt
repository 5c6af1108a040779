package settings

/**
 * A read-only row: a label and its value (e-mail, last update, software version).
 */
class InfoItem(id: Int, val text: String, val value: String) : SettingsItem(id, Type.TEXT_VALUE)
