/*
 * Click handler that passes its captured Furniture to onFurnitureQuantityChanged with a count of
 * zero on every call. The view argument is unused.
 */
package app.furniture.listeners

import android.view.View

import com.talrerel.osmose.core.model.objects.server.Furniture

import app.callbacks3.FurnitureActionListener as CatalogController

class FurnitureUseClickListener(private val presenter: CatalogController, private val furniture: Furniture) : (View) -> Unit {
    override fun invoke(view: View) {
        presenter.onFurnitureQuantityChanged(furniture, 0)
    }
}
