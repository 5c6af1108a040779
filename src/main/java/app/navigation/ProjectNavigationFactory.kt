/*
 * Navigation holder for project items. It builds the fragment for an item from the item's type and
 * gives each fragment a tag built from the item's id, its type and the targeted controller's name.
 */
package app.navigation

import androidx.fragment.app.Fragment
import app.home.contract.ChooserStatus
import app.home.contract.NavigationController
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.osmose.android.activities.fragments.projects.ProjectListFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import guidance.GuidanceHolder

class ProjectNavigationFactory(
    index: Int,
    eventListener: ChooserStatus<ProjectNavigationItem, *>,
    navigationListener: GuidanceHolder.Listener,
    targetedController: NavigationController.NavigationItem,
) : GuidanceHolder<ProjectNavigationItem>(
    index,
    eventListener,
    navigationListener,
    targetedController,
) {
    /**
     * Project lists and search results share the list fragment, and a single project opens the
     * details fragment. Any other type throws IllegalArgumentException, so a new item type must be
     * added here before it can be shown.
     */
    override fun createFragment(navigationItem: ProjectNavigationItem): Fragment = (navigationItem as ProjectNavigationItem).let {
        when (it.type) {
            ProjectNavigationItem.ItemType.PROJECT_LIST, ProjectNavigationItem.ItemType.SEARCH_RESULT -> {
                ProjectListFragment.newInstance(
                    targetedController,
                    it,
                )
            }

            ProjectNavigationItem.ItemType.SINGLE_PROJECT -> {
                ProjectDetailsFragment.newInstance(
                    targetedController,
                    it,
                )
            }

            else -> throw IllegalArgumentException("Unsupported content type : ${it.type}")
        }
    }

    /**
     * The tag joins the prefix, the id, the type and the controller name with underscores. For id
     * 42 and type SINGLE_PROJECT it is "NavigationFragmentTag_42_SINGLE_PROJECT_" followed by the
     * controller's name. A null id leaves two underscores in a row.
     */
    override fun createTag(navigationItem: ProjectNavigationItem): String = StringBuilder()
        .apply {
            append("NavigationFragmentTag_")
            (navigationItem as ProjectNavigationItem).id?.let {
                append(it.toLong())
            }
            append("_")
            append(navigationItem.type.name)
            append("_")
            append(targetedController.name)
        }
        .toString()
}
