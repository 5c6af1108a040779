package settings

import androidx.annotation.RawRes

/**
 * A third-party library's name; [licenseRes] is the raw resource holding its license text.
 */
class LicenseItem(id: Int, val text: String, @RawRes val licenseRes: Int) : SettingsItem(id, Type.LICENSE)
