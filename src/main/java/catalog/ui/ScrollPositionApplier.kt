/*
 * Ignores the given holder and always returns the RecyclerView passed at construction.
 */
package catalog.ui

import androidx.recyclerview.widget.RecyclerView
import holders.ViewHolderBase

class ScrollPositionApplier(private val recyclerView: RecyclerView
) : (ViewHolderBase) -> RecyclerView {
    public override fun invoke(holder: ViewHolderBase): RecyclerView = recyclerView
}
