/*
 * Handles taps in a parametric item UI on behalf of a presenter that must be assigned first. Both
 * callbacks return early while the presenter is not ready or its activity is busy. Otherwise they
 * push child items onto the data holder or pass a configured furniture on to the cart or to
 * visualization.
 */
package app.callbacks2

import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import listeners.ParametricListener

/**
 * Helper class handling callbacks from components of a parametric item Ui.
 */
class ParametricItemActions : ParametricListener {
    /**
     * Must be set before either callback runs; it is read with !!, so a null value throws.
     */
    var presenter: ParametricPresenter? = null
    private val listenerState = ParametricListener.ParametricState()

    override fun updateParametricCount(origin: CatalogItem) {
        val presenter = presenter!!
        if (!presenter.ready || presenter.activity!!.isBusy) {
            return
        }
        // Only the two dimension kinds are accepted, and each maps to its own item-count children
        // kind; any other kind throws.
        val childrenKind = when (origin.kind) {
            CatalogItem.Kind.PARAMETRIC_DIMENSIONS -> CatalogItem.Kind.PARAMETRIC_ITEM_COUNT
            CatalogItem.Kind.PARAMETRIC_DIMENSIONS_OPTISSIME -> CatalogItem.Kind.PARAMETRIC_ITEM_COUNT_OPTISSIME
            else -> throw IllegalArgumentException("Unsupported parametric item : " + origin.kind)
        }
        // Nothing is pushed when the holder is null.
        presenter.data().holder?. let {
            it.push(CatalogItem.childrenOf(origin, childrenKind))
        }
    }

    override fun handleParametricAction(origin: CatalogItem) {
        val presenter = presenter!!
        if (!presenter.ready || presenter.activity!!.isBusy) {
            return
        }
        // A null click action throws. ADD_TO_CART and VISUALIZE need a configuration, and
        // VISUALIZE also needs a non-null furniture.
        when (origin.clickAction!!) {
            CatalogItem.ClickAction.DISPLAY_CATEGORY -> {
                presenter.data().holder?.also {
                    it.push(CatalogItem.childrenOf(origin, CatalogItem.Kind.DIRECT_CHILDREN))
                }
            }
            CatalogItem.ClickAction.ADD_TO_CART -> {
                presenter.addToCart(origin.configuration()!!.furniture(), true)
            }
            CatalogItem.ClickAction.VISUALIZE -> {
                presenter.visualize(origin.configuration()!!.furniture()!!, true)
            }
            else -> throw IllegalArgumentException("Unsuported parametric end action : " + origin.clickAction)
        }
    }

    /**
     * Every call returns the same state instance created with this object.
     */
    override fun data() = listenerState

    companion object
}
