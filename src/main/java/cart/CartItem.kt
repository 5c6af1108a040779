package cart

/**
 * One row of the cart screen: a configuration or a project the salesperson put in the cart
 * (a row of the cart table), told apart by its [type].
 */
abstract class CartItem(val type: CartItemType) {

    /** What a cart row holds: a configuration ([CartItemConfig]) or a project ([CartItemProject]). */
    enum class CartItemType {
        CONFIG,
        PROJECT,
    }
}
