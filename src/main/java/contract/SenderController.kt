package contract

import app.project.persistence.SendMode
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

/** Sends project recaps: from the cart with the app's send mode, or directly with a given one. */
interface SenderController {
    /** Sends [recapViews] with [sendMode]; [doInFailure] runs on cancel, [doInSuccess] at the end. */
    fun showRecap(recapViews: List<ProjectRecapView>, sendMode: SendMode, doInFailure: () -> Unit, doInSuccess: () -> Unit)

    /** Sends the cart's [recapViews] with the app's send mode. */
    fun showRecapItems(recapViews: List<ProjectRecapView>, onError: () -> Unit, onSuccess: () -> Unit)

    /** Keeps a quote form already filled in, so the form step is skipped. */
    fun showSenderFormResult(result: SenderFormResult)

    /** The JSON payload the web views receive, null before any recap is sent. */
    fun getTitle(): String?

    /** Registers the sender; its web views go into [layoutIdForViews]. */
    fun showFragment(openingMode: OpeningMode, layoutIdForViews: Int)
}
