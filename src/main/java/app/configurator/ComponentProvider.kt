/*
 * Implements AppContext by wiring the configurator's concrete components. `initialize` opens
 * preferences, the session store and the data-layer cache against the context. Each component
 * property calls an open create method, so every read builds a new instance unless a subclass
 * overrides that factory.
 */
package app.configurator

import android.content.Context
import app.analytics.AnalyticsSink
import app.controller.AppContext
import app.controller.AppImplementation
import app.session.CacheCleaner
import app.preferences.AppPreferences
import app.storage.SessionStore
import data.DataLayer
import com.talrerel.osmose.core.model.application.FileApp
import com.talrerel.osmose.core.model.application.ModelApp

open class ComponentProvider(val context: Context) : AppContext {
    override fun initialize() {
        // Creates each store once, bound to the application context
        AppPreferences.init(context)
        SessionStore.initialize(context)
        DataLayer.openCache(context)
    }

    override fun release() {}

    override val modelApp: ModelApp
        get() = createModel()

    override val appImplementationRef: AppImplementation
        get() = createPreferences()

    override val fileApp: FileApp
        get() = createFileCache()

    /**
     * `scene` has no factory hook and gives a fresh SessionCleaner on each read.
     */
    override val scene: CacheCleaner
        get() = SessionCleaner()

    override val userController: AnalyticsSink
        get() = createListener()

    open fun createListener() = NoOpListener()

    open fun createPreferences() = TalrerelSettings(context)

    open fun createFileCache() = AppFileCache(context)

    open fun createModel() = ManipulatorState(context)
}
