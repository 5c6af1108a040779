/*
 * Refreshes the recap listener of the given adapter when invoked.
 */
package app.project.list

internal class RefreshProjectsAction(val it: RecapAdapter) : () -> Unit {
    override fun invoke() {
        RecapAdapter.recapListener(it).refresh()
    }
}
