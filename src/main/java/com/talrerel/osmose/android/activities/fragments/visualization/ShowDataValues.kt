/*
 * Pushes the asset loader's current center view info and detail into the fragment's center view;
 * the body is the same as in UpdateDataValues.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import app.controller.AppController
import kotlin.jvm.internal.Lambda

object ShowDataValues
    : Lambda<Any?>(1), Function1<VisualizationFragment, Any?> {

    override fun invoke(fragment: VisualizationFragment): Any? {
        fragment.updateCenterView(
            AppController.assetLoader.data().centerViewInfo,
            AppController.assetLoader.data().centerViewDetail
        )
        return Unit
    }
}
