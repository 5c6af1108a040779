/*
 * Turns a list of action categories into the set of menu buttons the visualization fragment shows,
 * and can invalidate the app's menu controller afterwards. constructMenuItemList walks the
 * categories in order and appends a fixed group of menu item types for each one. The configuration
 * category also fades the fragment's warning button in or out. The button shows when the no-price
 * warning is enabled and some basic configuration lacks a price. invoke converts the list to a set
 * before handing it to the fragment.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import app.controller.actions.ProductField as ActionCategory
import buttons.MenuItemType
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import app.controller.AppController
import java.util.ArrayList
import java.util.Objects
import kotlin.jvm.internal.Lambda
import utils.ViewAnimator

/**
 * refresh decides whether the menu controller is invalidated after the buttons are updated.
 */
class ApplyActionCategories(private val categories: List<ActionCategory>, private val refresh: Boolean) :
    Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {

    override fun invoke(fragment: VisualizationFragment): Any? {
        val actions = constructMenuItemList(fragment)
        // toSet drops duplicates; for example, categories [PROJECT, PROJECT] yield DIRECT_SEND and
        // PROJECT_EDIT once each.
        fragment.updateButtons(actions.toSet())
        if (refresh) {
            // This runs only after updateButtons, so the invalidation sees the new button set.
            AppController.assetLoader.menuController().invalidate()
        }
        return Unit
    }

    /**
     * The list follows the order of categories; an empty categories list gives an empty list, and
     * updateButtons then receives an empty set.
     */
    private fun constructMenuItemList(fragment: VisualizationFragment): MutableList<MenuItemType> {
        val actions: MutableList<MenuItemType> = ArrayList()
        for (category in categories) {
            when (category) {
                ActionCategory.CONFIGURATION -> {
                    val debugMode: Boolean = ModelConfiguration.isNoPriceWarningEnabled
                    val projectSession = AppController.assetLoader.data().session
                    // Throws NullPointerException when no session is loaded, before the project is
                    // read.
                    Objects.requireNonNull(projectSession)
                    // The warning is shown when enabled and some configuration has no price
                    val showWarning = debugMode &&
                        !ProjectRecapView.checkConfigurationsPriceAvailability(projectSession.project.basicConfigurations())
                    // The warning button is animated on every call that includes CONFIGURATION,
                    // whether or not its visibility actually changes.
                    if (showWarning) {
                        ViewAnimator.animate(fragment.warningButton, AnimationKind.ALPHA_IN).start()
                    } else {
                        ViewAnimator.animate(fragment.warningButton, AnimationKind.ALPHA_OUT).start()
                    }
                    // The configuration category contributes these twelve items, including POIC
                    // and POII, whose activated state SetPoicActivated and SetPoiiActivated
                    // change.
                    actions.addAll(listOf(
                        MenuItemType.ADD_FURNITURE,
                        MenuItemType.CONFIGURE_ACCESSORIES,
                        MenuItemType.CONFIGURE_SHADES,
                        MenuItemType.DATASHEET,
                        MenuItemType.NEXT_PRODUCT,
                        MenuItemType.PREVIOUS_PRODUCT,
                        MenuItemType.POIC,
                        MenuItemType.POII,
                        MenuItemType.SWITCH_AR,
                        MenuItemType.THEMES,
                        MenuItemType.VIDEOS,
                        MenuItemType.WEB
                    ))
                }
                ActionCategory.PROJECT -> actions.addAll(listOf(
                    MenuItemType.DIRECT_SEND,
                    MenuItemType.PROJECT_EDIT
                ))
                ActionCategory.BOOKMARKS -> actions.addAll(
                    listOf(MenuItemType.BOOKMARKS)
                )
                ActionCategory.MULTISELECTION -> actions.addAll(
                    listOf(MenuItemType.MULTI_SELECTION)
                )
                ActionCategory.PRICE_TOGGLE -> actions.addAll(
                    listOf(MenuItemType.PRICE_TOGGLE)
                )
            }
        }
        return actions
    }
}
