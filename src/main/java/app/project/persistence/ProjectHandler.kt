package app.project.persistence

import app.function.Action1
import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * Receives a project [ProjectService] created: kinds 0 (from the session's state) and 1 (the
 * session's state without its configurations) make it the configurator's project; kind 2 (a copy
 * of another project) leaves the configurator as it is.
 */
class ProjectHandler(private val service: ProjectPersister, private val kind: Int) : Action1<Project> {
    override fun call(project: Project) {
        service.onProjectReady(project, kind == 2, null)
    }
}
