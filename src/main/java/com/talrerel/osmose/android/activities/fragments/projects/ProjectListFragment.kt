/*
 * Lists the stored projects through a ProjectListAdapter driven by the projects navigation
 * controller. onAttach fetches that controller for the fragment's navigation item. onViewCreated
 * builds the adapter, routes row actions to the controller, registers this fragment with the
 * presenter's listener holder, binds itself to the controller and draws the current list.
 * onDestroyView unregisters and drops the adapter, so presenter callbacks arriving without a view
 * do nothing. Refreshes come from the presenter's update and sync callbacks.
 */
package com.talrerel.osmose.android.activities.fragments.projects

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.ProjectListPresenter
import app.callbacks2.ProjectsNavigationController
import app.home.contract.NavigationController.NavigationItem
import app.home.contract.ProjectsListener
import app.project.list.ProjectListAdapter
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import holders.ViewHolderBase

/**
 * The list of the stored projects (the projects navigation's list and search result items): a row
 * each ([ProjectListAdapter]), whose buttons go to the projects' controller.
 */
class ProjectListFragment : BaseFragment(), ProjectsListener {

    /**
     * Set in onAttach from the controller of navigationItem; a fragment built without the
     * arguments newInstance writes fails there on the non-null assertion.
     */
    private var controller: ProjectsNavigationController? = null
    /**
     * Only set while the view exists; onProjectsUpdated uses null as its sign to skip.
     */
    private var adapter: ProjectListAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = controllerProvider!!.getController(navigationItem!!) as ProjectsNavigationController
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_project_list)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a controller nothing is bound and no listener is registered.
        val controller = controller ?: return
        val rows = ProjectListAdapter(this, resources.getDimensionPixelSize(R.dimen.project_list_item_margin), false)
        // Row buttons report to the controller directly, not through this fragment.
        rows.addProjectActionListener(controller)
        adapter = rows
        withView<ViewHolder> {
            list.layoutManager = LinearLayoutManager(view.context)
            list.adapter = rows
        }
        // Registration comes before the first draw below, so changes after it reach
        // onProjectsUpdated.
        ProjectListPresenter.getListenerHolder(controller.presenter).listeners.add(this)
        controller.bindFragment(Data(this))
        onProjectsUpdated()
    }

    override fun onDestroyView() {
        // Mirrors the add in onViewCreated, so the listener holder stops calling this fragment
        // once its view is gone.
        controller?.let { ProjectListPresenter.getListenerHolder(it.presenter).listeners.remove(this) }
        // Late callbacks then return early in onProjectsUpdated.
        adapter = null
        super.onDestroyView()
    }

    /** Shows the controller's projects; no project shows the empty text. */
    override fun onProjectsUpdated() {
        val rows = adapter ?: return
        // A missing controller, presenter or project list all give an empty list, so the empty
        // text shows instead of failing.
        val projects = controller?.presenter?.projects().orEmpty()
        rows.submitList(projects.map { rows.ProjectItem(it) })
        // For example, zero projects show the empty text; three projects hide it and show three
        // rows.
        withView<ViewHolder> { empty.visibility = if (projects.isEmpty()) View.VISIBLE else View.GONE }
    }

    override fun onProjectOpened(project: Project) {
        controller?.openProject(project, true)
    }

    override fun onLoadingChanged(loading: Boolean) {}

    /**
     * A sync redraws the list whether or not projects were replaced.
     */
    override fun onProjectsSynced(replaced: Boolean) = onProjectsUpdated()

    override fun createViewHolder(root: View): ViewHolderBase = ViewHolder(root)

    class ViewHolder(root: View) : ViewHolderBase(root) {
        val list: RecyclerView = findView(R.id.fragment_project_list)
        val empty: TextView = findView(R.id.fragment_project_list_empty)
    }

    companion object {
        /** The list fragment of [item] (the list or a search's result: both list the controller's projects), served by the controller of [controllerItem]. */
        fun newInstance(controllerItem: NavigationItem, @Suppress("UNUSED_PARAMETER") item: ProjectNavigationItem) = ProjectListFragment().apply {
            // The navigation item itself is not stored, so list and search result fragments built
            // here show the same projects.
            arguments = Bundle().also { putArguments(it, OpeningMode.NORMAL, controllerItem) }
        }
    }
}
