package app.project.persistence

import app.function.Action1
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The end of a project save: hands [project] to [onDone]. Kinds 0 and 2 run when the save
 * completes; kind 1 receives the saved project first and copies it into [project].
 */
class ProjectDone(
    private val onDone: Action1<Project>,
    private val project: Project,
    private val kind: Int,
) : Action, Consumer<Project> {
    override fun run() {
        onDone.call(project)
    }

    override fun accept(saved: Project) {
        if (saved !== project) {
            saved.copyIn(project)
        }
        onDone.call(project)
    }
}
