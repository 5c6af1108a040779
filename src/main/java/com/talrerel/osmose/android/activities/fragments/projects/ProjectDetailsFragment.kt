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
import app.project.list.ConfigurationRecycler
import app.text.normalize.PhotoStyle
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import data.DataLayer
import holders.ViewHolderBase

/**
 * The details of one project (the projects navigation's single project item): its name, its total
 * price and its configurations with their prices ([ConfigurationRecycler]), its opening in the 3D
 * screen and the copy of the project as a new one. Its view holder is also the container of the overlays
 * androidx.constraintlayout.motion.widget.a_2 (kind 8) removes.
 */
class ProjectDetailsFragment : BaseFragment(), ProjectsListener {

    private var controller: ProjectsNavigationController? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = controllerProvider!!.getController(navigationItem!!) as ProjectsNavigationController
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_project_details)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller?.let { ProjectListPresenter.getListenerHolder(it.presenter).listeners.add(this) }
        onProjectsUpdated()
    }

    override fun onDestroyView() {
        controller?.let { ProjectListPresenter.getListenerHolder(it.presenter).listeners.remove(this) }
        super.onDestroyView()
    }

    /** Shows the project as stored, read again with the controller's list (its refresh after a save from the 3D screen). */
    override fun onProjectsUpdated() {
        val item = requireArguments().getSerializable(ITEM_KEY) as ProjectNavigationItem
        val project = DataLayer.projectRepository.loadProjects(listOfNotNull(item.id)).blockingIterable().firstOrNull() ?: return
        val configurations = ConfigurationRecycler(this, PhotoStyle.CENTER_CROP, false)
        configurations.submitList(project.basicConfigurations().map { configurations.ConfigurationItem(it, false) })
        withView<ViewHolder> {
            name.text = project.name()
            total.text = if (project.displayPrice()) project.priceAsString() else null
            list.layoutManager = LinearLayoutManager(requireContext())
            list.adapter = configurations
            open.setOnClickListener { controller?.openProject(project, true) }
            duplicate.setOnClickListener { controller?.duplicateProject(project) }
        }
    }

    override fun onProjectOpened(project: Project) {}

    override fun onLoadingChanged(loading: Boolean) {}

    override fun onProjectsSynced(replaced: Boolean) {}

    override fun createViewHolder(root: View): ViewHolderBase = ViewHolder(root as ViewGroup)

    class ViewHolder(private val container: ViewGroup) : ViewHolderBase(container) {
        val name: TextView = findView(R.id.fragment_project_details_name)
        val total: TextView = findView(R.id.fragment_project_details_total)
        val open: View = findView(R.id.fragment_project_details_open)
        val duplicate: View = findView(R.id.fragment_project_details_duplicate)
        val list: RecyclerView = findView(R.id.fragment_project_details_list)

        /** The view the details and their overlays are laid out in. */
        fun container(): ViewGroup = container
    }

    companion object {
        /** The details fragment of [item] (a project by id), served by the controller of [controllerItem]. */
        fun newInstance(controllerItem: NavigationItem, item: ProjectNavigationItem) = ProjectDetailsFragment().apply {
            arguments = Bundle().also {
                putArguments(it, OpeningMode.NORMAL, controllerItem)
                it.putSerializable(ITEM_KEY, item)
            }
        }

        private const val ITEM_KEY = "ProjectDetailsFragment_ITEM"
    }
}
