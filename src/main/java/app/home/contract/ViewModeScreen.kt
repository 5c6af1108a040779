/*
 * A screen that switches between full and live view modes and lists settings items. It reports
 * mode changes, item selection and luminosity changes to the listener that was set.
 */
package app.home.contract

import settings.SettingsItem

interface ViewModeScreen : NavigationController {

    fun setListener(listener: ViewModeListener?)
    fun reset()
    fun getViewMode(): ViewMode
    fun getItems(): List<SettingsItem>

    fun dismiss()

    enum class ViewMode {
        FULL_MODE, LIVE_MODE
    }

    interface ViewModeListener {
        fun onModeChanged()
        fun onItemSelected(item: SettingsItem)
        fun onLuminosityChanged(item: SettingsItem)
    }
}
