package configurator.scripts

import configurator.ConfiguratorController
import data.DataLayer
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The save-project script's work: stores [project] (a copy of the configurator's) as a new project,
 * then finishes the script's report on the scripts' configurator, or ends the script with the error.
 */
class ProjectSaveTask(
    private val project: com.talrerel.osmose.core.model.objects.runtime.Project,
    private val scripts: ConfiguratorScripts,
    private val configurator: ConfiguratorController,
) : () -> Disposable {
    override fun invoke(): Disposable =
        // The copy gets its own capture (new rows and files), as a project copied from its details;
        // a white page draft cannot be stored, and ends the script with that error.
        Single.fromCallable { project.apply { prepareForCreation(true, false, true) } }
            .flatMap { DataLayer.projectRepository.insertProject(it) }
            .subscribeOn(Schedulers.io())
            .subscribe({ scripts.post(ReportFinishAction(scripts)) }, ErrorConsumer(scripts, 1))
}
