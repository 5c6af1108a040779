package buttons

import android.view.View

/**
 * One button of the configurator screen: its type, its view once the controller has made one, and
 * whether it is to be seen.
 */
class ButtonItem(val type: MenuItemType) {
    /** The button's view, null until [ButtonsController.createButton] made it. */
    var view: View? = null

    /** Whether the button has been shown at least once since it was registered. */
    var shown: Boolean = false

    /** The group the button is an alternative in, null when it stands alone or leads a group. */
    var groupKey: MenuItemType? = null

    private var visible: Boolean = false

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun isVisible(): Boolean = visible

    /** Puts the item's state on its view: seen or gone, and activated as its type is. */
    fun refresh() {
        view?.apply {
            visibility = if (visible) View.VISIBLE else View.GONE
            isActivated = type.isActivated()
        }
    }
}
