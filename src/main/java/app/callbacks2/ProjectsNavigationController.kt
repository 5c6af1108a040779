package app.callbacks2

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.controller.AppController
import app.dialogs.ProjectNameDialog
import app.drafts.DraftListenerBase
import app.home.contract.NavigationController.NavigationItem
import app.home.contract.ProjectsController
import app.home.contract.ProjectsController.ProjectsAction
import app.home.contract.ProjectsController.ProjectsControllerData
import app.navigation.ProjectNavigationFactory
import app.project.ProjectCreationInfo
import app.project.persistence.ProjectPersister
import app.project.persistence.ProjectService
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.visualization.OpenProjectAction
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem.ItemType
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import data.DataLayer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The projects screen's controller (key PROJECTS): a navigation from the list of the stored
 * projects to one project ([ProjectNavigationFactory]), and the list's actions: open, rename,
 * duplicate, delete. The list is kept in [presenter], whose listeners are the screen's fragments.
 */
class ProjectsNavigationController(item: NavigationItem) :
    ItemNavigationFragment<ProjectNavigationItem, ProjectsAction, ProjectSearch>(item),
    ProjectsController, ConfigurationOwner {

    /** The stored projects shown, and the fragments told when they change. */
    val presenter = ProjectListPresenter()

    /** The project the name dialog renames. */
    private var renamedProject: Project? = null

    /** The details step a restore shows again on top of the list. */
    private var shownProject: ProjectNavigationItem? = null

    /** The projects a reading ([FurnitureLoadAction]) has delivered so far. */
    private val loadedProjects = ArrayList<Project>()

    override val searchState: ProjectPersister
        get() = AppController.getSceneState()

    override fun data(): ProjectsControllerData = navigationState as ProjectsControllerData

    override fun createNavigationState() = ProjectsControllerData()

    /** Starts the navigation over on the project list, shown when a fragment manager is given. */
    override fun resetNavigation() {
        val guidance = ProjectNavigationFactory(data().containerId, this, this, keyPrefix)
        data().guidance = guidance
        guidance.active = true
        guidance.display(ProjectNavigationItem(ItemType.PROJECT_LIST), com.talrerel.osmose.android.util.AnimationMode.INSTANT)
        shownProject?.let { guidance.display(it, com.talrerel.osmose.android.util.AnimationMode.INSTANT) }
        shownProject = null
        reload()
    }

    /**
     * The navigation starts over on the list after a restore ([resetNavigation]), with the project
     * whose details were shown on top of it; the project an open name dialog renames is kept, by its id.
     */
    override fun saveState(bundle: Bundle) {
        renamedProject?.let { bundle.putLong(prefixedKey(RENAMED_PROJECT_KEY), it.id()) }
        data().guidance?.currentItem()?.takeIf { it.type == ItemType.SINGLE_PROJECT }
            ?.let { bundle.putSerializable(prefixedKey(SHOWN_PROJECT_KEY), it) }
    }

    override fun restoreState(state: Bundle) {
        val id = state.getLong(prefixedKey(RENAMED_PROJECT_KEY), -1L)
        renamedProject = DataLayer.projectRepository.loadProjects(listOf(id)).blockingFirst(null)
        shownProject = state.getSerializable(prefixedKey(SHOWN_PROJECT_KEY)) as ProjectNavigationItem?
    }

    /** A recreated activity keeps the name dialog but not its listener, which is reattached by tag. */
    override fun onStart() {
        super.onStart()
        (activity?.supportFragmentManager?.findFragmentByTag(prefixedKey(RENAME_DIALOG_TAG)) as ProjectNameDialog?)
            ?.setDraftListener(renameListener)
    }

    override fun onSelectionChanged(item: ProjectNavigationItem) {}

    override fun openItem(navigationItem: ProjectNavigationItem) = onItemClick(navigationItem)

    override fun selectItem(item: ProjectNavigationItem) = selectItem(item, null)

    override fun showLoading() {
        ProjectListPresenter.getListenerHolder(presenter).listeners.forEach { it.onLoadingChanged(true) }
    }

    /** The stored projects, the latest updated first; without [includeNew], those saved for the user only. */
    override fun getProjects(includeNew: Boolean): Collection<Project> =
        DataLayer.projectRepository.loadAll(true, if (includeNew) null else { p: Project -> p.isSavedForUser() })

    override fun showFragment(data: BaseFragment.Data, parent: FragmentManager) =
        showFragment(this.data().containerId, data.openingMode, parent)

    override fun bindFragment(data: BaseFragment.Data) {
        isViewDisplayed = true
    }

    /**
     * Reads the stored projects again ([FurnitureLoadAction]): they are collected as they come
     * ([onProjectLoaded]) and delivered in place of the list once all are read ([onProjectsLoadComplete]).
     */
    override fun reload() {
        loadedProjects.clear()
        operations.execute(Operation.LOAD, FurnitureLoadAction(this))
    }

    override fun refresh() = reload()

    override fun onProjectLoaded(project: Project) = ListAppender(loadedProjects, 0).accept(project)

    override fun onProjectsLoadError(error: Throwable) {
        loadedProjects.clear()
        activity?.onError(error)
    }

    /** The projects read are shown in place of the list (SyncRunnable kind 0), which tells the fragments. */
    override fun onProjectsLoadComplete(kind: Int) {
        if (kind != 0) return
        SyncRunnable(presenter, true, ArrayList(loadedProjects)).run()
        loadedProjects.clear()
    }

    /** Opens [project] in the 3D screen once it is read again from the store ([onProjectReloaded]). */
    override fun openProject(project: Project, enabled: Boolean) {
        if (enabled) operations.execute(Operation.OPEN, ProjectLoadAction(project, this))
    }

    override fun onProjectReloaded(requested: Project, loaded: Project) = OpenProjectAction(loaded).invoke()

    override fun onProjectReloadError(requested: Project, error: Throwable) {
        activity?.onError(error)
    }

    override fun setSearchVisible(isVisible: Boolean) {
        data().buttonStates.setVisible(ProjectsAction.SEARCH, isVisible)
    }

    /** BACK goes back to the list; the other actions are not handled here. */
    override fun performAction(action: ProjectsAction): Boolean {
        if (action != ProjectsAction.BACK) return false
        val guidance = data().guidance ?: return false
        if (guidance.items.size < 2) return false
        guidance.items.removeAt(guidance.items.size - 1)
        val previous = guidance.items.removeAt(guidance.items.size - 1)
        guidance.display(previous, com.talrerel.osmose.android.util.AnimationMode.ANIMATE)
        return true
    }

    /** The row's Open shows the details of [project], from where it opens in the 3D screen. */
    override fun onProjectOpened(project: Project?, position: Int) {
        if (project != null) onItemClick(ProjectNavigationItem(ItemType.SINGLE_PROJECT, project.id()))
    }

    /** Asks the project's new name; the dialog's draft renames and stores it. */
    override fun onProjectRenamed(project: Project?, position: Int) {
        val host = activity ?: return
        renamedProject = project ?: return
        val dialog = ProjectNameDialog.create(host, project)
        dialog.setDraftListener(renameListener)
        dialog.show(host.supportFragmentManager, prefixedKey(RENAME_DIALOG_TAG))
    }

    private val renameListener = object : DraftListenerBase() {
        override fun onDraftChanged(info: ProjectCreationInfo?) {
            val project = renamedProject ?: return
            if (info == null) return
            // A blank name keeps the project's name (as the recap's draft listener does).
            if (info.name.isNotEmpty()) project.setName(info.name)
            // The form's customer and seller: the project's tags, cleared when emptied.
            project.replaceUniqueTagOfCategory(info.customerNameTag, LocalTag.ProjectTagCategory.CUSTOMER_NAME)
            project.replaceUniqueTagOfCategory(info.userLoginTag, LocalTag.ProjectTagCategory.USER_LOGIN)
            operations.replaceDisposables(Operation.RENAME) {
                DataLayer.projectRepository.updateProject(project)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ reload() }, { activity?.onError(it) })
            }
        }
    }

    override fun onProjectDeleted(project: Project?, position: Int) {
        if (project == null) return
        operations.replaceDisposables(Operation.DELETE) {
            DataLayer.projectRepository.deleteProject(project.id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reload() }, { activity?.onError(it) })
        }
    }

    /**
     * Stores a copy of [project] as a new project (the project service's copy), its captures copied
     * with new files and ids (the original keeps its own), then shows the list again.
     */
    fun duplicateProject(project: Project) {
        (searchState as ProjectService).saveAsNew(project.copy().apply { prepareForCreation(true, false, true) }, true) { reload() }
    }

    /** Keys of the running stores. */
    enum class Operation {
        DELETE,
        LOAD,
        OPEN,
        RENAME,
    }

    companion object {
        private const val RENAME_DIALOG_TAG = "ProjectsControllerDialog-RENAME"
        private const val RENAMED_PROJECT_KEY = "ProjectsController-RENAMED_PROJECT"
        private const val SHOWN_PROJECT_KEY = "ProjectsController-SHOWN_PROJECT"
    }
}
