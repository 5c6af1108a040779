package app.callbacks2

import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.functions.Consumer

/** The stored projects' reading told to [owner]: kind 0 each project, kind 1 the error. */
internal class ConfigurationOwnerConsumer(
    private val owner: ConfigurationOwner,
    val kind: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> owner.onProjectLoaded(value as Project)
            else -> owner.onProjectsLoadError(value as Throwable)
        }
    }
}
