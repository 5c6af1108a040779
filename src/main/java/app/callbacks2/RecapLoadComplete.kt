package app.callbacks2

import cart.CartItemConfig
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.functions.Action

/**
 * Ends the loading of the cart: the recap views collected in [output] become the controller's
 * items (one configuration item each), then its listeners refresh.
 */
internal class RecapLoadComplete(
    private val controller: CartController,
    private val output: List<ProjectRecapView>,
) : Action {
    override fun run() {
        controller.showLoadedItems(output.map { CartItemConfig(it) })
    }
}
