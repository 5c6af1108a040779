package cart

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

/**
 * A configuration in the cart: its recap view (the configuration, its cart row id and quantity).
 */
class CartItemConfig(private val view: ProjectRecapView) : CartItem(CartItemType.CONFIG) {

    fun data(): ProjectRecapView = view
}
