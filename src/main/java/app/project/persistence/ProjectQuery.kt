package app.project.persistence

import app.tags.ProjectRepository
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

/**
 * Emits the stored projects of [repository] (the latest updated first; deleted ones left out with
 * [skipDeleted]), then completes.
 */
class ProjectQuery(
    private val repository: ProjectRepository,
    private val skipDeleted: Boolean,
) : FlowableOnSubscribe<Project> {
    override fun subscribe(emitter: FlowableEmitter<Project>) {
        for (project in repository.loadAll(skipDeleted, null)) {
            if (emitter.isCancelled) return
            emitter.onNext(project)
        }
        emitter.onComplete()
    }
}
