package app.callbacks2

import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.core.model.objects.runtime.Project
import errors.ErrorMapper
import io.reactivex.functions.Consumer

/**
 * The error handler of a request the cart starts: loading one of its configurations in the
 * configurator (shown by the activity's [BaseActivity.onError] while it is not finishing) or
 * saving a copy of one of its projects (shown on the cart's screen).
 */
internal class ResultHandler : Consumer<Throwable> {
    private val handler: (Throwable) -> Unit

    constructor(onError: (Throwable) -> Unit, activity: BaseActivity) {
        handler = { error -> if (!activity.isFinishing) onError(error) }
    }

    constructor(controller: CartController, project: Project) {
        handler = { error -> controller.activity?.handleError(ErrorMapper.map(error).error) }
    }

    override fun accept(error: Throwable) = handler(error)
}
