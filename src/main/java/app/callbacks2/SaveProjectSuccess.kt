package app.callbacks2

import app.project.persistence.SendMode
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import data.DataLayer
import io.reactivex.functions.Consumer

/**
 * What follows the recap views' adding to the cart. From the add-to-cart button (a project): the
 * views are saved to a project, a new one while the session's is not saved, so that the cart can
 * name it also when the settings leave projects off, then the cart opens. After a direct send (its
 * send mode as source): the views are saved to projects as the mode says. Either way their cart
 * rows then name what was stored.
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
            DataLayer.cartRepository().attach(items, owner.project.id())
            return
        }
        owner.addRecapProjects(items, true)
        // The cart rows were added before the save: they now name the stored configurations.
        DataLayer.cartRepository().attach(items, owner.project.id())
        owner.openCart()
    }
}
