/*
 * Callback contract for cart items. Four handlers take a non-null CartItemConfig and two take a
 * non-null CartItemProject, and each handler also gets an Int position.
 */
package app.callbacks3

import cart.CartItemConfig
import cart.CartItemProject

interface PartSelectionListener {
    fun onPartSelected(configItem: CartItemConfig, position: Int)
    fun onPartDeselected(configItem: CartItemConfig, position: Int)
    fun onOptionSelected(optionItem: CartItemProject, position: Int)
    fun onOptionDeselected(optionItem: CartItemProject, position: Int)
    fun onPartRemoved(configItem: CartItemConfig, position: Int)
    fun onPartUpdated(configItem: CartItemConfig, position: Int)
}
