/*
 * A task that subscribes to the owner's recap observable for the given views, passing success to
 * SaveProjectSuccess with the given project and errors to ErrorHandler built with 0; it returns
 * the subscription.
 */
package app.callbacks2

import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

internal class ProjectSaveTask(
    private val owner: RecapController,
    private val items: List<ProjectRecapView>,
    private val project: Project
) : () -> Any {
    override fun invoke(): Any {
        return owner.createRecapObservable(items)
            .subscribe(
                SaveProjectSuccess(owner, items, project),
                ErrorHandler(owner, 0)
            )
    }
}
