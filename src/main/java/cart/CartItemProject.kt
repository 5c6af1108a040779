package cart

import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * A whole project in the cart.
 */
class CartItemProject(val project: Project) : CartItem(CartItemType.PROJECT)
