package app.listeners

import app.controller.actions.ProductField
import app.project.ConfigurationMode
import com.talrerel.osmose.core.model.objects.runtime.views.TopBannerRecap

/**
 * A product the configurator shows that the user can select, with the action categories offered
 * on it.
 */
interface SelectableItem {
    fun select()

    fun unselect()

    /** Puts the item back as first shown: unselected, with all its categories. */
    fun reset()

    fun hide()

    /** Takes the actions of categories off the item. */
    fun clearCategories(categories: Set<ProductField>)

    /**
     * Shows the configurator's top banner [recap] on the item for the selection's configuration
     * [mode], or hides it with [hidden].
     */
    fun updateBanner(mode: ConfigurationMode, hidden: Boolean, recap: TopBannerRecap)
}
