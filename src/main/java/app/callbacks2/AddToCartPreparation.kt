package app.callbacks2

import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.disposables.Disposable

/**
 * The add-to-cart button's work: [itemsToAdd] takes a recap view of each checked configuration of
 * [project] (the recap's project copy, matched by instance id), which ProjectSaveTask adds to the
 * cart and saves.
 */
internal class AddToCartPreparation(
    private val owner: RecapController,
    private val itemsToAdd: MutableList<ProjectRecapView>,
    private val project: Project,
) : () -> Disposable {
    override fun invoke(): Disposable {
        val checked = owner.selectedConfigurations.filterValues { it }.keys.map { it.instanceId() }.toSet()
        for (configuration in project.basicConfigurations()) {
            if (configuration.instanceId() in checked) {
                itemsToAdd.add(ProjectRecapView.classicUsage(configuration, project))
            }
        }
        return ProjectSaveTask(owner, itemsToAdd, project).invoke() as Disposable
    }
}
