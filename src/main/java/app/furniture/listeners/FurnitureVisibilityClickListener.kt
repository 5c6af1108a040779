/*
 * Click handler that calls onFurnitureVisibilityChanged with its captured Furniture and shouldHide
 * fixed to false, whichever view was clicked.
 */
package app.furniture.listeners

import android.view.View

import com.talrerel.osmose.core.model.objects.server.Furniture

import app.callbacks3.FurnitureActionListener as CatalogController

class FurnitureVisibilityClickListener(private val presenter: CatalogController, private val furniture: Furniture) : (View) -> Unit {
    override fun invoke(view: View) {
        presenter.onFurnitureVisibilityChanged(furniture, false)
    }
}
