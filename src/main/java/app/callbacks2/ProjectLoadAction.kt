/*
 * Reloads one project from the repository and delivers the result to ProjectHandler and
 * ConfigurationOwnerAction callbacks on the main thread.
 */
package app.callbacks2

import data.DataLayer
import app.tags.ProjectRepository
import com.google.common.collect.Lists
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.android.schedulers.AndroidSchedulers

class ProjectLoadAction : () -> Any {
    val project: Project
    val handler: ConfigurationOwner

    constructor(project: Project, handler: ConfigurationOwner) {
        this.project = project
        this.handler = handler
    }

    override fun invoke(): Any {
        val projectRepository: ProjectRepository = DataLayer.DataLayerInstance.projectRepository()
        // The id is wrapped in a one-element list; handler 1 takes items, handler 2 the error and
        // action 1 completion. No subscribeOn is set here, and the returned subscription is the
        // Disposable.
        return projectRepository.loadProjects(Lists.newArrayList(project.id())).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            ProjectHandler(handler, project, 1),
            ProjectHandler(handler, project, 2),
            ConfigurationOwnerAction(handler, 1)
        )
    }
}
