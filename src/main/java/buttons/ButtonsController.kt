package buttons

import android.view.View
import android.widget.Button
import app.sending.SendOrigin
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonContainer
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonLayout
import utils.ViewAnimator

/**
 * The configurator screen's buttons: one [ButtonItem] a [MenuItemType], the groups that share a
 * place in a button layout, and their views in the screen's [TalrerelButtonContainer].
 */
class ButtonsController {
    /** How many levels of button events the screen handles; the screen sets it from its size. */
    var eventsLevel: Int = 2

    /** The registered buttons, by type. */
    val buttons: MutableMap<MenuItemType, ButtonItem> = HashMap()

    /** The button groups, by key. */
    val buttonGroups: MutableMap<MenuItemType, ButtonGroup> = HashMap()

    /** Told the type of a button made here when it is tapped; the screen sets it. */
    var onButtonClick: ((MenuItemType) -> Unit)? = null

    /** The layout of [container] where the group [key] is laid, null when none holds it. */
    fun findLayout(container: TalrerelButtonContainer, key: MenuItemType): TalrerelButtonLayout? =
        container.layouts(null).firstOrNull { it.hasGroup(key) }

    /**
     * The button of [type], registered and made visible, with a view made in [layout]'s context
     * when it has none yet.
     */
    fun createButton(type: MenuItemType, layout: TalrerelButtonLayout): ButtonItem {
        val item = buttons.getOrPut(type) { ButtonItem(type) }
        if (item.view == null) {
            item.view = Button(layout.context).apply {
                text = type.name.lowercase().replace('_', ' ')
                setBackgroundResource(R.drawable.button_state_bg)
                tag = type
                setOnClickListener { onButtonClick?.invoke(type) }
            }
        }
        item.setVisible(true)
        return item
    }

    /**
     * Gives the button of [type] a view laid alone, as its own group, in the menu's layout of
     * [container]: the bottom row in the bottom UI, the left column otherwise.
     */
    fun layButton(container: TalrerelButtonContainer, type: MenuItemType): ButtonItem {
        val bottomUi = container.resources.getBoolean(R.bool.configurator_menu_bottom_ui)
        val layout = container.layoutAt(if (bottomUi) TalrerelButtonLayout.Side.BOTTOM else TalrerelButtonLayout.Side.LEFT)
        val group = ButtonGroup(type, createButton(type, layout)).also { buttonGroups[type] = it }
        layout.replaceGroup(type, group.toEntry(), null)
        return group.primary!!
    }

    /**
     * Puts the state of the button of [type] on its view, fading it in when [animate] and it comes
     * into sight; [onDone] runs afterwards. A type never registered is left alone.
     */
    fun refresh(
        container: TalrerelButtonContainer,
        type: MenuItemType,
        animate: Boolean,
        onDone: (() -> Unit)?,
    ) {
        val item = buttons[type] ?: return
        val view = item.view
        val appearing = view != null && view.visibility != View.VISIBLE && item.isVisible()
        item.refresh()
        if (animate && appearing && view != null && view.parent != null && container.isAttachedToWindow) {
            ViewAnimator.with(view, AnimationKind.ALPHA_IN).start()
        }
        onDone?.invoke()
    }

    /**
     * Shows [shown] in the place of [replaced]: [replaced] goes out of sight and [shown], given a
     * view beside it when it has none, is seen when [enabled].
     */
    fun swapButtons(
        container: TalrerelButtonContainer,
        shown: MenuItemType,
        replaced: MenuItemType,
        enabled: Boolean,
    ) {
        buttons[replaced]?.setVisible(false)
        val replacedView = buttons[replaced]?.view
        val layout = replacedView?.parent as? TalrerelButtonLayout
        val item = if (layout != null && buttons[shown]?.view == null) {
            createButton(shown, layout).also { layout.addView(it.view, layout.indexOfChild(replacedView) + 1) }
        } else if (buttons[shown]?.view == null) {
            layButton(container, shown)
        } else {
            buttons.getValue(shown)
        }
        item.setVisible(enabled)
        if (enabled) item.shown = true
        refresh(container, replaced, false, null)
        refresh(container, shown, false, null)
    }

    /**
     * Folds the unfolded groups laid in [layout], but the one under [except]; true when one was
     * unfolded.
     */
    fun collapseGroups(layout: TalrerelButtonLayout, except: MenuItemType?): Boolean {
        var changed = false
        buttonGroups.values
            .filter { it.key != except && it.expanded && layout.hasGroup(it.key) }
            .forEach { group ->
                group.expanded = false
                group.alternatives.forEach { it.view?.visibility = View.GONE }
                changed = true
            }
        return changed
    }

    /**
     * Opens the menu of [type]: the group laid under [type] in [container] unfolds its alternatives
     * that are to be seen (fading in when [animate]) and the other groups of its layout fold;
     * [onDone] runs afterwards. Nothing opens when no group is laid under [type].
     */
    fun showMenu(
        container: TalrerelButtonContainer,
        type: MenuItemType,
        animate: Boolean,
        onDone: (() -> Unit)?,
    ) {
        val group = buttonGroups[type]
        val layout = findLayout(container, type)
        if (group != null && layout != null) {
            collapseGroups(layout, type)
            group.expanded = true
            group.alternatives.filter { it.isVisible() }.mapNotNull { it.view }.forEach { view ->
                view.visibility = View.VISIBLE
                if (animate && container.isAttachedToWindow) ViewAnimator.with(view, AnimationKind.ALPHA_IN).start()
            }
        }
        onDone?.invoke()
    }

    /** Makes the button of [type] usable or not; a type never registered is left alone. */
    fun setItemEnabled(type: MenuItemType, enabled: Boolean) {
        buttons[type]?.view?.isEnabled = enabled
    }

    companion object {
        /** The button that opens the project's edition. */
        fun projectEditButton(): MenuItemType = MenuItemType.PROJECT_EDIT

        /** The buttons that act on the camera's picture: usable only while content is shown. */
        fun cameraButtons(): List<MenuItemType> = listOf(MenuItemType.CAMERA_MODES, MenuItemType.PROJECT_CREATE_CAPTURE)

        /**
         * The send or submenu button a button of [type] is: the direct send buttons, main and
         * secondary, and the add to cart send; the camera modes and the menus open their menu; null
         * for the other buttons.
         */
        fun sendButton(type: MenuItemType): SendOrigin.SendButton? = when (type) {
            MenuItemType.DIRECT_SEND -> SendOrigin.SendButton.DIRECT_SEND_BUTTON_MAIN
            MenuItemType.DIRECT_SEND_SECONDARY -> SendOrigin.SendButton.DIRECT_SEND_BUTTON_SECONDARY
            MenuItemType.ADD_TO_CART -> SendOrigin.SendButton.ADD_TO_CART
            MenuItemType.CAMERA_MODES -> SendOrigin.SendButton.CAMERA_MODES
            MenuItemType.MENU_CONFIGURATOR -> SendOrigin.SendButton.MENU_CONFIGURATOR
            MenuItemType.MENU_END_ACTIONS -> SendOrigin.SendButton.MENU_END_ACTIONS
            MenuItemType.MENU_GENERAL -> SendOrigin.SendButton.MENU_GENERAL
            else -> null
        }
    }
}
