package app.project.persistence

import android.util.Log
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.functions.Consumer

/**
 * A step of a project save seen by [ProjectService]: kinds 0, 3 and 4 receive the saved project
 * and copy it into [project]; kinds 1, 2 and 5 receive the error that stopped the save.
 */
class ProjectStep(private val project: Project, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            1, 2, 5 -> Log.e("ProjectService", "Could not save project ${project.name()}", value as Throwable)
            else -> {
                val saved = value as Project
                if (saved !== project) {
                    saved.copyIn(project)
                }
            }
        }
    }
}
