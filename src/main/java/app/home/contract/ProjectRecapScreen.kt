package app.home.contract

import androidx.annotation.IdRes
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import app.project.persistence.SendMode

/**
 * Recap of a project with failure (cancel) and success callbacks that the caller passes in.
 */
interface ProjectRecapScreen : NavigationController {
    /** The JSON of what is being sent (the web views read it), null before any recap is sent. */
    fun getTitle(): String?

    /**
     * Shows a recap.
     */
    fun showRecap(
        recapItems: List<ProjectRecapView>,
        sendMode: SendMode,
        doInFailure: () -> Unit,
        doInSuccess: () -> Unit
    )

    /**
     * Shows only the items of the recap.
     */
    fun showRecapItems(
        recapItems: List<ProjectRecapView>,
        onError: () -> Unit,
        onSuccess: () -> Unit
    )

    fun showSenderFormResult(result: SenderFormResult?)

    /**
     * The fragment of the given kind goes into the container with the given id.
     */
    fun showFragment(fragment: BaseFragment.OpeningMode, @IdRes id: Int)
}
