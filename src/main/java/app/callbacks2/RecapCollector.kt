package app.callbacks2

import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.functions.Consumer

/** Adds each recap view the cart's source emits to [output], in order (kind 1: the cart's items). */
internal class RecapCollector(
    private val output: MutableList<ProjectRecapView>,
    val kind: Int,
) : Consumer<ProjectRecapView> {
    override fun accept(view: ProjectRecapView) {
        output.add(view)
    }
}
