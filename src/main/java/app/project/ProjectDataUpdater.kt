package app.project

import android.util.Log
import app.command2.SetOpacityCommand
import app.controller.AppController
import app.function.Action1
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.functions.Consumer

/**
 * The configurator's project data: the session it shows ([projectState]) and what saves and shows
 * the changes made to its configurations ([updater]).
 */
abstract class ProjectDataUpdater(@JvmField val projectState: ConfigurationSession) {

    @JvmField
    val updater: Updater = SessionUpdater(projectState)

    /** Saves the changes of a session's configurations and pushes them to the 3D scene. */
    interface Updater {
        /** Saves the configuration of instance id [configurationId] after its part [instanceId]'s opacity changed. */
        fun saveOpaque(configurationId: Long, instanceId: Long)

        /**
         * Pushes the configurations inserted, updated and deleted in [project] to the 3D scene: the
         * parts of each one take their opacity. With [replace] the session's project takes
         * [project] first; with [save] the changes are saved too; with [render] a frame is asked for.
         */
        fun update(
            project: Project,
            replace: Boolean,
            inserted: List<Configuration>,
            updated: List<Configuration>,
            deleted: List<Configuration>,
            save: Boolean = false,
            render: Boolean,
        )
    }

    /** The [Updater] of [session]: saves through the app's project persister (saved projects only). */
    class SessionUpdater(private val session: ConfigurationSession) : Updater {

        override fun saveOpaque(configurationId: Long, instanceId: Long) {
            val configuration = session.findConfiguration(configurationId) ?: return
            save(session.project, emptyList(), listOf(configuration), emptyList())
        }

        override fun update(
            project: Project,
            replace: Boolean,
            inserted: List<Configuration>,
            updated: List<Configuration>,
            deleted: List<Configuration>,
            save: Boolean,
            render: Boolean,
        ) {
            if (replace && project !== session.project) {
                project.copyIn(session.project)
            }
            // Each part of a shown configuration gets a command; -1 (the structure) is the furniture itself.
            for (configuration in inserted + updated) {
                for (modifiable in configuration.allModifiables()) {
                    SetOpacityCommand().apply {
                        furnitureId = configuration.instanceId()
                        partId = modifiable.idAsParent()
                        transparent = !configuration.instanceState(partId).isOpaque
                        immediate = true
                    }
                }
            }
            if (save) {
                save(project, inserted, updated, deleted)
            }
            if (render) {
                AppController.assetLoader.requestRendering()
            }
        }

        private fun save(project: Project, inserted: List<Configuration>, updated: List<Configuration>, deleted: List<Configuration>) {
            AppController.getSceneState().saveConfigurations(
                project, inserted, updated, deleted, Action1 { },
                Consumer { Log.e("ProjectDataUpdater", "Could not save project ${project.id()}", it) },
            )
        }
    }
}
