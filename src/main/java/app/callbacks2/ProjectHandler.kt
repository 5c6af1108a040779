package app.callbacks2

import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.functions.Consumer

/**
 * The reading again of [project] told to [owner] (ProjectLoadAction): kind 1 the project as
 * stored, kind 2 the error.
 */
internal class ProjectHandler(
    private val owner: ConfigurationOwner,
    private val project: Project,
    val kind: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            1 -> owner.onProjectReloaded(project, value as Project)
            else -> owner.onProjectReloadError(project, value as Throwable)
        }
    }
}
