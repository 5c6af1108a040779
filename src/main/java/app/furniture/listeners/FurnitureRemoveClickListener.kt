/*
 * Click handler usable as a (View) -> Unit that calls onFurnitureRemoved with the Furniture
 * captured at construction, ignoring the view.
 */
package app.furniture.listeners

import android.view.View

import com.talrerel.osmose.core.model.objects.server.Furniture

import app.callbacks3.FurnitureActionListener as CatalogController

class FurnitureRemoveClickListener(private val presenter: CatalogController, private val furniture: Furniture) : (View) -> Unit {
    override fun invoke(view: View) {
        presenter.onFurnitureRemoved(furniture)
    }
}
