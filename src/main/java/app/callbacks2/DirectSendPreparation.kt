package app.callbacks2

import app.project.persistence.SendMode
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * The direct send buttons' work: [itemsToShare] takes a recap view of each checked configuration,
 * and the recap screen sends them with [sendMode]. Once sent, they go to the cart (ConfigSaveTask)
 * when the mode adds to it, and to projects as the mode says; a cancelled send refreshes the
 * recap. The preparation itself runs at once: nothing is left to dispose.
 */
internal class DirectSendPreparation(
    private val owner: RecapController,
    private val itemsToShare: MutableList<ProjectRecapView>,
    private val sendMode: SendMode,
) : () -> Disposable {
    override fun invoke(): Disposable {
        val project = owner.project
        for ((configuration, checked) in owner.selectedConfigurations) {
            if (checked) {
                itemsToShare.add(ProjectRecapView.classicUsage(configuration, project))
            }
        }
        owner.recapScreen.showRecap(
            itemsToShare,
            sendMode,
            RefreshAction(owner),
            {
                if (sendMode.addToCart) {
                    owner.recapHelper.addDisposable(
                        RecapController.RecapTask.PROJECT_PREPARATION,
                        ConfigSaveTask(owner, itemsToShare, sendMode).invoke() as Disposable,
                    )
                } else {
                    AddToProjectsAction(owner, itemsToShare, sendMode).invoke()
                }
            },
        )
        return Disposables.empty()
    }
}
