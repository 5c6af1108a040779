/*
 * Fills a fragment transaction that removes one fragment with a fade; the animations are set
 * before remove so that they apply to it.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import kotlin.jvm.internal.Lambda

class FragmentRemoval(
    private val fragment: Fragment,
) : Lambda<Unit>(1), Function1<FragmentTransaction, Unit> {
    override fun invoke(transaction: FragmentTransaction) {
        with(transaction) {
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            remove(fragment)
        }
    }
}
