/*
 * Shows, collapses or hides a panel, binds it to a chooser section and reports whether it is open.
 */
package app.home.contract

import configurator.ChooserModel

interface PanelController {
    fun showPanel()
    fun collapsePanel()
    fun hidePanel()

    fun bindPanel(section: ChooserModel.Section)

    fun isPanelOpen(): Boolean
}
