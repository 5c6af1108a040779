/*
 * Declares a lifecycle pair, initialize and release, and read-only access to the app's model,
 * files, scene, implementation and analytics sink.
 */
package app.controller

import app.analytics.AnalyticsSink
import com.talrerel.osmose.core.model.application.FileApp
import com.talrerel.osmose.core.model.application.ModelApp
import app.session.CacheCleaner as Scene

/**
 * Gives access to the app's main objects.
 */
interface AppContext {

    fun initialize()

    fun release()

    val modelApp: ModelApp

    val fileApp: FileApp

    val scene: Scene

    val appImplementationRef: AppImplementation

    val userController: AnalyticsSink
}
