package catalog.ui

import android.view.View
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import catalog.ui.CatalogDataHelper.extractData
import listeners.ParametricListener.Parameters.Field

/** A count's button of the item-count step: keeps count as the count entered and highlights its button. */
class ItemCountClickListener(
    private val fragment: CatalogParametricItemCountFragment,
    private val count: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        extractData(fragment.controller)[Field.ITEM_COUNT] = count
        fragment.updateSelection()
    }
}
