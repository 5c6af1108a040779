/*
 * A no-argument callback that, when invoked, passes its stored recap views and the source's
 * addToProjects value to the owner's addRecapProjects.
 */
package app.callbacks2

import app.project.persistence.SendMode as ProjectSource
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

internal class AddToProjectsAction(
    private val owner: RecapController,
    private val items: List<ProjectRecapView>,
    private val source: ProjectSource
) : () -> Unit {
    override fun invoke() {
        owner.addRecapProjects(items, source.addToProjects)
    }
}
