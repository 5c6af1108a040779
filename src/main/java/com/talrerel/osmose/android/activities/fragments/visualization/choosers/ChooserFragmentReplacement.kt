/*
 * Fills a fragment transaction that swaps the chooser's main content for the navigation fragment
 * the container builds for one menu item, under a transition picked by two flags.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import androidx.fragment.app.FragmentTransaction
import app.menu.MenuItem
import com.talrerel.osmose.android.sofadreams.R
import kotlin.jvm.internal.Lambda

class ChooserFragmentReplacement(
    private val animated: Boolean,
    private val fromLeft: Boolean,
    private val chooserContainer: Chooser_Container.ChooserViewHolder,
    private val container: Chooser_Container,
    private val target: MenuItem,
) : Lambda<Unit>(1), Function1<FragmentTransaction, Unit> {
    override fun invoke(transaction: FragmentTransaction) {
        with(transaction) {
            // Slide when animated, otherwise a plain fade
            if (animated) {
                // fromLeft matters only when animated is true; animated false with fromLeft true
                // still fades.
                if (fromLeft) {
                    setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
                } else setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
            } else setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            // Animations are set first because they apply only to operations added after them;
            // replace drops whatever fragment held that view id.
            replace(
                chooserContainer.mainContent.id,
                container.getNavigation(target)
            )
        }
    }
}
