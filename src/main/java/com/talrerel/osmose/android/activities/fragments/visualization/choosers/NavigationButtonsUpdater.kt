/*
 * Shows or hides the chooser's back and search buttons from the current tab's button states,
 * animating each only when the holder's recorded flag differs. It is passed to withViewOnUiThread
 * by the container.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import com.talrerel.osmose.android.util.AnimationKind as Animation
import app.home.contract.ConfigurationController.ConfigurationSection
import utils.ViewAnimator

internal class NavigationButtonsUpdater(
    private val container: Chooser_Container,
) : (Chooser_Container.ChooserViewHolder) -> Unit {
    override fun invoke(holder: Chooser_Container.ChooserViewHolder) {
        // With no navigation state, both buttons count as hidden.
        val buttons = container.navigationState()?.buttonStates
        val back = buttons != null && buttons.isVisible(ConfigurationSection.BACK)
        if (holder.backShown != back) {
            ViewAnimator.of(
                holder.back,
                if (back) Animation.ALPHA_IN else Animation.ALPHA_OUT)
                .start()
            holder.backShown = back
        }
        val search = buttons != null && buttons.isVisible(ConfigurationSection.SEARCH)
        if (holder.searchShown != search) {
            ViewAnimator.of(holder.searchButton,
                if (search) Animation.ALPHA_IN else Animation.ALPHA_OUT)
                .start()
            holder.searchShown = search
        }
        // The search button is activated only when it is visible and its state is enabled.
        holder.searchButton.isActivated = search && buttons != null && buttons.isEnabled(ConfigurationSection.SEARCH)
    }
}
