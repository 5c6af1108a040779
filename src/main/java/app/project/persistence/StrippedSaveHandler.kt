package app.project.persistence

import app.function.Action1
import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * Receives a project once the removal of its basic configurations is stored: when
 * [allowSaveToCart], the configurator takes it (so the cart shows what is left of it); otherwise
 * it is left as it is.
 */
class StrippedSaveHandler(
    private val allowSaveToCart: Boolean,
    private val service: ProjectPersister,
) : Action1<Project> {
    override fun call(project: Project) {
        service.onProjectReady(project, !allowSaveToCart, null)
    }
}
