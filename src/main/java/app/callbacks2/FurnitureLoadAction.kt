/*
 * Builds a Flowable from a ProjectQuery over the project repository and routes its items, error
 * and completion to ConfigurationOwner callbacks.
 */
package app.callbacks2

import data.DataLayer
import app.project.persistence.ProjectQuery
import app.tags.ProjectRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class FurnitureLoadAction(val parent: ConfigurationOwner) : () -> Any {
    override fun invoke(): Any {
        val projectRepository: ProjectRepository = DataLayer.DataLayerInstance.projectRepository()
        val projectQuery = ProjectQuery(
            projectRepository, true
        )
        // BUFFER keeps every emitted item when the main thread falls behind; the query runs on the
        // computation scheduler, and the returned subscription is the Disposable.
        return Flowable.create(
            projectQuery, BackpressureStrategy.BUFFER
        ).subscribeOn(Schedulers.computation()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            ConfigurationOwnerConsumer(parent, 0),
            ConfigurationOwnerConsumer(parent, 1),
            ConfigurationOwnerAction(parent, 0)
        )
    }
}
