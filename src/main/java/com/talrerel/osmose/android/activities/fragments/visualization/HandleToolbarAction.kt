/*
 * Routes a tapped toolbar send button to its effect. The four submenu buttons open the matching
 * menu on the fragment's button containers. The cart and direct send buttons go to
 * VisualizationMainFragment.handleSendButton, and the white-page cancel button finishes the
 * hosting activity. Every other button is ignored. The main fragment given at construction handles
 * sending and finishing, while the fragment passed to invoke supplies the button controller and
 * the containers.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import buttons.MenuItemType
import kotlin.jvm.internal.Lambda
import app.sending.SendOrigin

class HandleToolbarAction(private val action: SendOrigin.SendButton, private val fragment: VisualizationMainFragment) :
    Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {

    override fun invoke(visualizationFragment: VisualizationFragment): Any? {
        when (action) {
            SendOrigin.SendButton.CAMERA_MODES,
            SendOrigin.SendButton.MENU_CONFIGURATOR,
            SendOrigin.SendButton.MENU_END_ACTIONS,
            SendOrigin.SendButton.MENU_GENERAL -> {
                // Each submenu button opens the matching menu
                val subMenuItem = when (action) {
                    // The inner else branch cannot run, because the outer branch only admits these
                    // four values.
                    SendOrigin.SendButton.CAMERA_MODES -> MenuItemType.CAMERA_MODES
                    SendOrigin.SendButton.MENU_CONFIGURATOR -> MenuItemType.MENU_CONFIGURATOR
                    SendOrigin.SendButton.MENU_END_ACTIONS -> MenuItemType.MENU_END_ACTIONS
                    SendOrigin.SendButton.MENU_GENERAL -> MenuItemType.MENU_GENERAL
                    else -> throw IllegalArgumentException("Unsupported submenu : $action")
                }
                visualizationFragment.buttonsController.showMenu(visualizationFragment.buttonContainers, subMenuItem, true, null)
            }
            SendOrigin.SendButton.ADD_TO_CART,
            SendOrigin.SendButton.DIRECT_SEND_BUTTON_MAIN,
            SendOrigin.SendButton.DIRECT_SEND_BUTTON_SECONDARY ->
                VisualizationMainFragment.handleSendButton(fragment, action)
            // This finishes the activity of the main fragment, not the visualization fragment
            // passed to invoke; requireActivity throws if that fragment is not attached.
            SendOrigin.SendButton.WHITEPAGE_CANCEL ->
                fragment.requireActivity().finish()
            else -> {}
        }
        return Unit
    }
}
