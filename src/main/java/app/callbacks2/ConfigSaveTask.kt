/*
 * A task that subscribes to the owner's recap observable for the given views, sending results to
 * SaveProjectSuccess with the source and errors to ErrorHandler built with 2; it returns the
 * subscription.
 */
package app.callbacks2

import app.project.persistence.SendMode as ProjectSource
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

internal class ConfigSaveTask(
    private val owner: RecapController,
    private val items: List<ProjectRecapView>,
    private val source: ProjectSource
) : () -> Any {
    override fun invoke(): Any {
        return owner.createRecapObservable(items)
            .subscribe(
                SaveProjectSuccess(owner, items, source),
                ErrorHandler(owner, 2)
            )
    }
}
