/*
 * Removes the fragment tagged MultiCatalogFragmentTag from the given manager, if it is present, in
 * a transaction built by the visualization fragment and committed synchronously.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import kotlin.jvm.internal.Lambda

object RemoveMultiCatalogFragment
    : Lambda<Any?>(2), Function2<VisualizationFragment, FragmentManager, Any?> {

    override fun invoke(fragment: VisualizationFragment, fragmentManager: FragmentManager): Any? {
        val multiCatalogFragment = fragmentManager.findFragmentByTag("MultiCatalogFragmentTag")
        // When no fragment has that tag, nothing happens.
        if (multiCatalogFragment != null) {
            fragment.createTransaction(fragmentManager, false)
                .remove(multiCatalogFragment)
                .commitNow()
        }
        return Unit
    }
}
