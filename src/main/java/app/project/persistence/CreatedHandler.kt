package app.project.persistence

import app.function.Action1
import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * Receives a project [ProjectService] created from a capture (kind 0 a user capture, kind 1 a
 * white page capture) and hands it, once ready, to [onCreated], which decides what to show.
 */
class CreatedHandler(
    private val service: ProjectPersister,
    private val onCreated: Action1<Project>,
    private val kind: Int,
) : Action1<Project> {
    override fun call(project: Project) {
        service.onProjectReady(project, true, onCreated)
    }
}
