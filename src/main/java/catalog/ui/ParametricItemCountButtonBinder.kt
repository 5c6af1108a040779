/*
 * Inflates one item-count button for a given count and labels it with that number. It wires the
 * click to ItemCountClickListener and appends the button to the container. It then registers the
 * button in buttons under that count, so ItemCountSelectionUpdater can find it later.
 */
package catalog.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.gridlayout.widget.GridLayout
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricItemCountFragment.ItemCountViews
import com.talrerel.osmose.android.sofadreams.R
import kotlin.jvm.internal.Lambda

class ParametricItemCountButtonBinder(
    val inflater: LayoutInflater,
    val count: Int,
    val fragment: CatalogParametricItemCountFragment,
) : Lambda<Unit>(1), Function1<ItemCountViews, Unit> {
    override operator fun invoke(itemCountViews: ItemCountViews) {
        // attachToRoot is false, so the container only supplies parent layout params; the view is
        // added below with grid-specific params.
        val view = inflater.inflate(
            R.layout.item_parametric_itemcount_button,
            itemCountViews.container,
            false,
        )
        val button = view.findViewById<Button>(R.id.item_parametric_itemcount_button)
        button.text = count.toString()
        button.setOnClickListener(ItemCountClickListener(fragment, count))

        // Starts from the inflated params, then forces wrap-content size and UNDEFINED column and
        // row specs. With those specs, GridLayout auto-places each button in the next free cell,
        // in the order the buttons are added.
        val layoutParams = GridLayout.LayoutParams(view.layoutParams)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED)
        layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
        layoutParams.setGravity(Gravity.NO_GRAVITY)

        itemCountViews.container.addView(view, layoutParams)
        // Binding the same count twice adds two views, but the later button replaces the earlier
        // entry here.
        itemCountViews.buttons[count] = button
    }
}
