package settings

/**
 * The maker's mark closing the settings list.
 */
class FooterItem(id: Int) : SettingsItem(id, Type.TALREREL)
