/*
 * Marks activated each item-count button whose count equals the ITEM_COUNT value extracted from
 * the fragment's controller, and deactivates the rest.
 */
package catalog.ui

import catalog.ui.CatalogDataHelper.extractData
import listeners.ParametricListener.Parameters.Field
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricItemCountFragment.ItemCountViews
import kotlin.jvm.internal.Lambda

class ItemCountSelectionUpdater(
    val fragment: CatalogParametricItemCountFragment,
) : Lambda<Unit>(1), Function1<ItemCountViews, Unit> {
    override operator fun invoke(itemCountViews: ItemCountViews) {
        val controller = fragment.controller
        val data = extractData(controller)

        // When the lookup yields null, defaultCount() decides which button is highlighted instead.
        val count = data[Field.ITEM_COUNT]
            ?: CatalogParametricItemCountFragment.defaultCount()
        // The keys are the counts under which ParametricItemCountButtonBinder registered each
        // button.
        itemCountViews.buttons.forEach { (itemCount, button) ->
            button.isActivated = itemCount == count
        }
    }
}
