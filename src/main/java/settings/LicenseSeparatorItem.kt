package settings

/**
 * The line drawn between two licenses.
 */
class LicenseSeparatorItem(id: Int) : SettingsItem(id, Type.SEPARATOR)
