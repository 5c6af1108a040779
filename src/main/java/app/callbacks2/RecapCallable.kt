package app.callbacks2

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import data.DataLayer
import java.util.concurrent.Callable

/**
 * The recap's background work: adds the recap views to the cart of the project store, and gives
 * them back for the step that follows (SaveProjectSuccess).
 */
internal class RecapCallable(
    private val owner: RecapController,
    private val items: List<ProjectRecapView>,
) : Callable<List<ProjectRecapView>> {
    override fun call(): List<ProjectRecapView> {
        DataLayer.cartRepository().add(items)
        return items
    }
}
