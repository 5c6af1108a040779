/*
 * Shows a recap for a project screen controller, either as the project's configurations with check
 * boxes or as the recap rows of the current configuration's furniture. onAttach fetches the
 * controller for the navigation item; onViewCreated sets the list's layout manager, initialises
 * the controller, registers as its screen listener and hands it the asset loader's session. After
 * that, refresh rebuilds the list's adapter from the controller's state, and save, cancel,
 * configuration-saved and form-closed callbacks all call it. Check changes go back to the
 * controller as selections, and datasheet requests open the catalogue activity.
 */
package com.talrerel.osmose.android.activities.fragments.projects

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks3.ConfigurationLockListener
import app.callbacks3.ConfiguratorFormListener
import app.controller.AppController
import app.home.contract.NavigationController.NavigationItem
import app.home.contract.ProjectScreen
import app.home.contract.ProjectScreenListener
import app.project.list.ConfigurationRecycler
import app.project.list.RecapAdapter
import app.text.normalize.PhotoStyle
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import data.DataLayer
import holders.ViewHolderBase
import recap.RecapContent

/**
 * The configurator's recap step: the recap controller of its navigation item takes the 3D view's
 * session; with one configuration to show, its recap rows ([RecapAdapter]: the furniture with its
 * variant spinner and datasheet icon, its parts), else the configurations with check boxes, a
 * check setting the recap's checked ones (this recap sends nothing: it works on a copy of the
 * session).
 */
class RecapFragment : BaseFragment(), ProjectScreenListener, ConfiguratorFormListener, ConfigurationLockListener {

    private var controller: ProjectScreen? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = controllerProvider!!.getController(navigationItem!!) as ProjectScreen
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_recap)

    /**
     * The layout manager is set first, so any adapter refresh assigns has one to lay out with.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withView<ViewHolder> { list.layoutManager = LinearLayoutManager(view.context) }
        // init runs before this fragment registers, and the session is handed over last.
        controller!!.init()
        controller!!.addScreenListener(this)
        controller!!.setListener(AppController.assetLoader.data().session)
    }

    override fun onDestroyView() {
        // Mirrors addScreenListener, so the controller stops calling refresh on a fragment without
        // a view.
        controller?.removeScreenListener(this)
        super.onDestroyView()
    }

    /**
     * The layout's root must itself be a RecyclerView, or this cast throws.
     */
    override fun createViewHolder(root: View): ViewHolderBase = ViewHolder(root as RecyclerView)

    class ViewHolder(val list: RecyclerView) : ViewHolderBase(list)

    /**
     * Replaces the whole adapter on each call rather than updating rows; with no controller
     * nothing changes.
     */
    override fun refresh() {
        val screen = controller ?: return
        withView<ViewHolder> {
            val configuration = screen.configuration
            list.adapter = when {
                // In list mode each configuration is checked only when selectedConfigurations maps
                // it to true: with configurations A and B and a map of A to true, A is checked and
                // B is not, since a missing entry is not true.
                screen.displayMode.displayList() -> ConfigurationRecycler(this@RecapFragment, PhotoStyle.CENTER_CROP, true).also { adapter ->
                    adapter.checkedConfigurations.add(this@RecapFragment)
                    adapter.submitList(screen.project.basicConfigurations().map { adapter.ConfigurationItem(it, screen.selectedConfigurations[it] == true) })
                }
                // No configuration, or one without furniture, sets a null adapter and clears the
                // list; a furniture whose category the catalogue cannot find gives null too.
                configuration == null || !configuration.hasFurniture() -> null
                else -> DataLayer.catalog().categoryOf(configuration.furniture())?.let { category ->
                    RecapAdapter(this@RecapFragment, this@RecapFragment, configuration.furniture(), category).also { adapter ->
                        adapter.submitList(ProjectRecapView.classicUsage(configuration, screen.project).items
                            .map { adapter.RecapItem(RecapContent(RecapContent.Type.CART_ITEM, it)) })
                    }
                }
            }
        }
    }

    override fun setEditMode(enabled: Boolean) = Unit

    override fun onSaveClick() = refresh()

    override fun onCancelClick() = refresh()

    override fun onBackClick() = Unit

    override fun onConfigurationLocked(configuration: Configuration?, isLocked: Boolean) {
        // The check box state becomes the selected state; a null configuration fails on the
        // assertion.
        controller?.setConfigurationSelected(configuration!!, isLocked)
    }

    override fun onConfigurationSaved(configuration: Configuration?) = refresh()

    /**
     * Null when the controller is gone.
     */
    override fun buildSenderFormResult(): SenderFormResult? = controller?.senderFormResult

    override fun onSenderFormClosed() = refresh()

    /**
     * Opens the catalogue on the configuration's furniture, with no further context passed.
     */
    override fun showDatasheet(configuration: Configuration) =
        CatalogActivity.open(requireContext(), CatalogItem.fromFurniture(configuration.furniture(), null))

    companion object {
        /** The recap step's fragment, over the recap controller of [controllerItem]. */
        fun newInstance(controllerItem: NavigationItem) = RecapFragment().apply {
            // Only the controller's navigation item is stored; all recap state comes from that
            // controller.
            arguments = Bundle().also { putArguments(it, OpeningMode.NORMAL, controllerItem) }
        }
    }
}
