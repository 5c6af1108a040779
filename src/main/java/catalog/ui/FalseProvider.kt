/*
 * Supplies a constant false wherever a no-argument Boolean provider is needed.
 */
package catalog.ui

object FalseProvider : (() -> Boolean) {
    public override fun invoke(): Boolean = false
}
