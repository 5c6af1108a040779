/*
 * A deferred call that, when invoked with no arguments, opens the project captured at construction
 * through the asset loader.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import com.talrerel.osmose.core.model.objects.runtime.Project
import app.controller.AppController
import kotlin.jvm.internal.Lambda

class OpenProjectAction(private val project: Project) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke(): Unit = AppController.assetLoader.openProject(project)
}
