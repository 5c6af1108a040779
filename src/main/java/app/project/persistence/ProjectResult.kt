package app.project.persistence

import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The end of a save of a project the configurator shows: [service] makes it ready. Kind 0 runs
 * when the save completes (the steps already copied the saved project into [project]); kind 1
 * receives the saved project and copies it into [project] first.
 */
class ProjectResult(
    private val service: ProjectPersister,
    private val project: Project,
    private val kind: Int,
) : Action, Consumer<Project> {
    override fun run() {
        service.onProjectReady(project, false, null)
    }

    override fun accept(saved: Project) {
        if (saved !== project) {
            saved.copyIn(project)
        }
        service.onProjectReady(project, false, null)
    }
}
