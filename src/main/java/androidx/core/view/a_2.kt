package androidx.core.view

import app.cart.CartRepository
import app.function.Action
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import data.DataLayer
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

/**
 * The app's source of the cart's items (CartController.showTitle names it under this obfuscated
 * name): emits a recap view a row of [repository] whose project and configuration the project store
 * still has, with the row's id and quantity, then completes. Rows of deleted projects or
 * configurations are skipped.
 */
class a_2 private constructor(private val repository: CartRepository?, private val action: Action?) :
    FlowableOnSubscribe<ProjectRecapView>, Action {

    constructor(repository: CartRepository) : this(repository, null)

    /** The callback of a dismissable waiting dialog (ShowWaitingDialogTask): runs [action], when there is one. */
    constructor(action: Action?) : this(null, action)

    override fun call() {
        action?.call()
    }

    override fun subscribe(emitter: FlowableEmitter<ProjectRecapView>) {
        val repository = repository ?: return emitter.onComplete()
        val projects = DataLayer.projectRepository
        // A deleted project keeps its row (and its configurations' rows): its items are left out.
        val kept = projects.dao.queryIds().use { cursor ->
            mutableSetOf<Long>().apply { while (cursor.moveToNext()) add(cursor.getLong(0)) }
        }
        for (row in repository.rows(null)) {
            if (emitter.isCancelled) return
            val projectId = row.projectId?.takeIf { it in kept } ?: continue
            val configurationId = row.configurationId ?: continue
            val project = projects.loadProjects(listOf(projectId)).blockingIterable().firstOrNull() ?: continue
            val configuration = project.getConfiguration(configurationId, true) ?: continue
            val view = ProjectRecapView.classicUsage(configuration, project)
            view.id = row.id
            view.quantity = row.quantity
            emitter.onNext(view)
        }
        emitter.onComplete()
    }
}
