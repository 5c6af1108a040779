package app.recap

import app.download.DisposableRegistry
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Opens the recap of one cart item ([view]): [onClosed] runs once the recap is done with, [onError]
 * gets what made it fail; the work is kept in [subscriptions].
 */
interface RecapLauncher {
    fun openRecap(
        subscriptions: DisposableRegistry,
        onClosed: Action,
        onError: Consumer<Throwable>,
        view: ProjectRecapView,
    )
}
