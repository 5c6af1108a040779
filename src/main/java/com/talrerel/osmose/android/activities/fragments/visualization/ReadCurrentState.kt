package com.talrerel.osmose.android.activities.fragments.visualization

import kotlin.jvm.internal.Lambda

object ReadCurrentState
    : Lambda<Any?>(2), Function2<VisualizationFragment, Function0<Boolean>, Any?> {

    // The default-value function is ignored; the result is whether an open button group folded.
    override fun invoke(fragment: VisualizationFragment, it: Function0<Boolean>): Any? = fragment.collapseButtonGroups()
}
