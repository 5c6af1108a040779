/*
 * Controller contract for the projects screen. It is a ChooserStatus over ProjectNavigationItem
 * entries and ProjectsAction buttons, and it also receives project actions. It opens, selects and
 * loads projects, and it binds and shows fragments. Its search state is kept through a
 * ProjectPersister.
 */
package app.home.contract

import androidx.fragment.app.FragmentManager
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import app.callbacks3.ProjectActionListener
import app.project.persistence.ProjectPersister

interface ProjectsController : ChooserStatus<ProjectNavigationItem, ProjectsController.ProjectsAction>, ProjectActionListener {
    class ProjectsControllerData : ChooserStatus.Data<ProjectNavigationItem, ProjectsAction, ProjectSearch>() {
        /**
         * Fixes the data holder's search type to ProjectSearch; each call builds a new one.
         */
        override fun createSearch() = ProjectSearch()
    }

    val searchState: ProjectPersister

    /**
     * The data holder may be null here, so callers must check it before use.
     */
    override fun data(): ProjectsControllerData?

    enum class ProjectsAction {
        BACK,
        DELETE,
        SEARCH,
        SORT
    }

    fun openItem(navigationItem: ProjectNavigationItem)
    fun selectItem(item: ProjectNavigationItem)

    fun showLoading()

    fun getProjects(includeNew: Boolean): Collection<Project>

    fun showFragment(data: BaseFragment.Data, parent: FragmentManager)
    fun bindFragment(data: BaseFragment.Data)

    fun reload()

    fun openProject(project: Project, enabled: Boolean)

    fun setSearchVisible(isVisible: Boolean)
    /**
     * Performs one of the four actions declared above and returns a Boolean result.
     */
    fun performAction(action: ProjectsAction): Boolean
}
