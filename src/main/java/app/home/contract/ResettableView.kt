/*
 * A view that can be reset and later restored.
 */
package app.home.contract

interface ResettableView {
    
    fun reset()
    
    fun restore()
}
