package app.callbacks2

import app.project.persistence.SendMode
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import data.DataLayer
import io.reactivex.functions.Consumer

/**
 * What follows the recap views' adding to the cart. From the add-to-cart button (a project): the
 * views are saved to projects when the settings show projects, then the cart opens. After a
 * direct send (its send mode as source): the views are saved to projects as the mode says.
 */
internal class SaveProjectSuccess private constructor(
    private val owner: RecapController,
    private val items: List<ProjectRecapView>,
    private val project: Project?,
    private val source: SendMode?,
) : Consumer<List<ProjectRecapView>> {

    constructor(owner: RecapController, items: List<ProjectRecapView>, project: Project) :
        this(owner, items, project, null)

    constructor(owner: RecapController, items: List<ProjectRecapView>, source: SendMode) :
        this(owner, items, null, source)

    override fun accept(added: List<ProjectRecapView>) {
        if (source != null) {
            AddToProjectsAction(owner, items, source).invoke()
            return
        }
        owner.addRecapProjects(items, DataLayer.settings().displayProjects)
        owner.openCart()
    }
}
