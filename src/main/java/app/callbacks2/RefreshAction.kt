/*
 * A no-argument callback that calls refresh on its RecapController.
 */
package app.callbacks2

internal class RefreshAction(private val owner: RecapController) : () -> Unit {
    override fun invoke() {
        owner.refresh()
    }
}
