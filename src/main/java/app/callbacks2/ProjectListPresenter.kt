package app.callbacks2

import app.home.contract.ProjectsListener
import com.talrerel.osmose.core.model.objects.runtime.Project
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Presents the list of projects; the projects a sync downloads are shown in place of the list or
 * added to it ([SyncRunnable]), and its listeners are told.
 */
class ProjectListPresenter {

    /** False once the presenter stopped: results that arrive then are dropped. */
    @JvmField
    var isActive = true

    private val projects = ArrayList<Project>()

    private val listenerHolder = ListenerHolder()

    /** The listeners of the projects list. */
    class ListenerHolder {
        @JvmField
        val listeners: MutableList<ProjectsListener> = CopyOnWriteArrayList()
    }

    /** The projects shown, in their order. */
    fun projects(): List<Project> = projects

    /** Tells the listeners the shown list changed. */
    fun refreshViews() {
        listenerHolder.listeners.forEach { it.onProjectsUpdated() }
    }

    companion object {
        /** Shows downloadedProjects in place of the shown list. */
        @JvmStatic
        fun showDownloadedProjects(presenter: ProjectListPresenter, downloadedProjects: List<Project>) {
            presenter.projects.clear()
            presenter.projects.addAll(downloadedProjects)
        }

        /** Adds downloadedProjects after the shown ones. */
        @JvmStatic
        fun appendDownloadedProjects(presenter: ProjectListPresenter, downloadedProjects: List<Project>) {
            presenter.projects.addAll(downloadedProjects)
        }

        @JvmStatic
        fun getListenerHolder(presenter: ProjectListPresenter): ListenerHolder = presenter.listenerHolder
    }
}
