/*
 * Builds the catalog view over a JSON import source. The project, capture and configuration stores
 * are created on first access, each over target, and the same instance is reused afterwards. The
 * preference and tag stores come from the component registry returned by Locator on every read.
 */
package json.repository

import app.catalog.ConfiguredCatalogView
import app.project.io.ProjectImportSource
import json.repository.PipelineWrapper
import components.ComponentKeys
import components.PreferenceComponent
import components.TagComponent
import locator.Locator
import storage.CaptureStore
import storage.ConfigurationStore
import storage.PreferenceStore
import storage.ProjectStore
import storage.TagStore

class JsonRepository(provider: ProjectImportSource) : PipelineWrapper<ProjectImportSource>(provider), ConfiguredCatalogView {
    private var configurationStore: ConfigurationStore? = null
    private var captureStore: CaptureStore? = null
    private var projectStore: ProjectStore? = null

    override val context: ProjectStore get() {
        if (projectStore == null) {
            projectStore = JsonProjectRepository(target)
        }
        return projectStore!!
    }

    override val rules: PreferenceStore get() {
        // Locator.locate() must return a locator here, because the !! throws otherwise, and the
        // PREFERENCES component must be a PreferenceComponent for the cast to succeed.
        return Locator.locate()!!.component().get(ComponentKeys.Key.PREFERENCES) as PreferenceComponent
    }

    override fun configuration(): ConfigurationStore {
        if (configurationStore == null) {
            configurationStore = ConfigPointState(target)
        }
        return configurationStore!!
    }

    /**
     * Calls the listener once, right away, and keeps no reference to it, so this view never calls
     * it again.
     */
    override fun addListener(listener: () -> Unit) { listener() }

    override val options: TagStore get() {
        // Same lookup as rules, so the TAGS component must be a TagComponent.
        return Locator.locate()!!.component().get(ComponentKeys.Key.TAGS) as TagComponent
    }

    override val settings: CaptureStore get() {
       if (captureStore == null) {
           captureStore = JsonCaptureRepository(target)
       }
        return captureStore!!
    }

}
