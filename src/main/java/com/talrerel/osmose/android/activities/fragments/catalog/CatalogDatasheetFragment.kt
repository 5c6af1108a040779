/*
 * Shows one furniture's product sheet. onAttach takes the datasheet presenter from the controller
 * provider, initializes it and subscribes this fragment, and onCreateView asks the presenter to
 * load the furniture of the catalogue item. The presenter answers through onDataLoaded or
 * onDatasheetUpdated, which link the item's furniture to the loaded selection, tell the parent
 * screen the display changed and fill the view holder from the selection's furniture. onDetach
 * unsubscribes and drops the presenter, so calls that come later do nothing. The 3D button hands
 * the furniture back to the catalogue controller's parametric listener.
 */
package com.talrerel.osmose.android.activities.fragments.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.datasheet.DatasheetListener
import app.datasheet.DatasheetPresenter
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.VideoActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.interfaces.controllers.catalog.CatalogCallbacks
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.documents.FileType
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.osmose.core.model.objects.server.Furniture
import controllers.CatalogController
import data.DataLayer
import holders.ViewHolderBase
import resources.FurnitureLinkOpener

/**
 * The product sheet of a catalogue item's furniture ([catalogHolder]): the datasheet controller
 * ([DatasheetPresenter]) loads its configuration; the sheet then shows its name, reference and
 * price, description, product sheet fields, documents (photos), videos and links (unless the build
 * hides web links); its button shows the furniture in 3D.
 */
class CatalogDatasheetFragment : BaseFragment(), DatasheetListener {

    /**
     * Set in onAttach and cleared in onDetach; every use goes through ?. so nothing runs outside
     * that span.
     */
    private var presenter: DatasheetPresenter? = null

    /** The catalogue item this fragment shows, as given to [newInstance]. */
    fun catalogHolder(): CatalogItem = requireArguments().getSerializable(CATALOG_ITEM_KEY) as CatalogItem

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter is initialized first and only then subscribed, and it stays the same
        // instance until onDetach.
        presenter = (controllerProvider!!.getController(NavigationItem.DATASHEET_IN_ACTIVITY) as DatasheetPresenter).also {
            it.initialize()
            it.addListener(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_catalog_datasheet)
        // The request goes out only after the layout is inflated. It sends the furniture's id and
        // its parametric information; an item without a furniture loads nothing and its sheet
        // stays empty.
        catalogHolder().furniture()?.let { presenter?.loadFurniture(it.id(), it.parametricInformation()) }
        return view
    }

    override fun onDetach() {
        // Unsubscribing before the reference is dropped keeps the presenter from calling back into
        // a detached fragment.
        presenter?.removeListener(this)
        presenter = null
        super.onDetach()
    }

    override fun createViewHolder(root: View): ViewHolderBase = DatasheetViewHolder(root)

    /** The loaded configuration is the item's furniture's too: its screen's title (the furniture's name) is shown again. */
    override fun onDataLoaded() {
        // The link is made only when the presenter has a selection and the item carries a
        // furniture.
        presenter?.data()?.selection?.let { catalogHolder().furniture()?.linkTo(it) }
        (parentFragment as? CatalogCallbacks)?.onDisplayChanged(true)
        // With no selection, or a selection without a furniture, the lambda returns early and
        // leaves the sheet as it was.
        withView<DatasheetViewHolder> { show(presenter?.data()?.selection?.furniture() ?: return@withView) }
    }

    /**
     * An update redraws the whole sheet, the same way as a first load.
     */
    override fun onDatasheetUpdated() = onDataLoaded()

    override fun onTabChanged(tab: Int) {}

    /** The sheet's item ends in 3D: the catalogue controller runs its click action on the loaded furniture. */
    private fun visualize(furniture: Furniture) {
        // Without a navigation item, or when its controller is not a CatalogController, the tap
        // does nothing.
        val controller = controllerProvider?.getController(navigationItem ?: return) as CatalogController? ?: return
        // The copy keeps the item's catalogue and category and only swaps in the click action and
        // the loaded furniture.
        controller.parametricListener.handleParametricAction(
            catalogHolder().copy(clickAction = CatalogItem.ClickAction.VISUALIZE, furniture = furniture)
        )
    }

    inner class DatasheetViewHolder(root: View) : ViewHolderBase(root) {
        private val name: TextView = findView(R.id.fragment_datasheet_name)
        private val reference: TextView = findView(R.id.fragment_datasheet_reference)
        private val description: TextView = findView(R.id.fragment_datasheet_description)
        private val fields: LinearLayout = findView(R.id.fragment_datasheet_fields)
        private val documents: LinearLayout = findView(R.id.fragment_datasheet_documents)
        private val videos: LinearLayout = findView(R.id.fragment_datasheet_videos)
        private val links: LinearLayout = findView(R.id.fragment_datasheet_links)
        private val visualizeButton: View = findView(R.id.fragment_datasheet_visualize)

        override fun bind(savedInstanceState: Bundle?) {}

        /** Fills the sheet with furniture; a section without entries is left empty. */
        fun show(furniture: Furniture) {
            name.text = furniture.name()
            // Missing parts are left out before joining. For example, a reference "AB12" and a
            // price "499 €" with no ecotax give "AB12 · 499 €".
            reference.text = listOfNotNull(
                furniture.reference(), ConfigurationPrices.priceForDatasheet(furniture), ConfigurationPrices.ecotaxForDatasheet(furniture)
            ).joinToString(" · ")
            description.text = furniture.description()
            // The listener is set even when the button is hidden, but a hidden button cannot be
            // tapped.
            visualizeButton.visibility = if (furniture.isDisplayable) View.VISIBLE else View.GONE
            visualizeButton.setOnClickListener { visualize(furniture) }
            // Each field is shown as "name : value", with no action.
            section(fields, R.string.datasheet_fields, DataLayer.configurations().datasheetFields(furniture).map { "${it.name()} : ${it.valueAsString()}" to null })
            // Photos and videos are read in one query and then split by file type for their two
            // sections.
            val files = DataLayer.documents().documentsOf(furniture, listOf(FileType.PHOTO, FileType.VIDEO))
            // An entry's text is the last path segment of its URL, so ".../img/sofa.jpg" shows as
            // "sofa.jpg".
            section(documents, R.string.datasheet_documents, files.filter { it.fileType() == FileType.PHOTO }.map { it.url().substringAfterLast('/') to null })
            section(videos, R.string.datasheet_videos, files.filter { it.fileType() == FileType.VIDEO }.map { video ->
                video.url().substringAfterLast('/') to View.OnClickListener { VideoActivity.start(requireActivity(), video.url()) }
            })
            // This section holds at most one link: the furniture's URL, and only when the
            // furniture has one and datasheet web links are enabled.
            section(links, R.string.datasheet_links, listOfNotNull(furniture.url()?.takeIf { furniture.hasUrl() && ModelConfiguration.areDatasheetWebLinksEnabled }).map { url ->
                url to View.OnClickListener { FurnitureLinkOpener.open(requireActivity(), url) }
            })
        }

        /** The section of container: its title, then an entry a line, tapping one runs its action. */
        private fun section(container: LinearLayout, title: Int, entries: List<Pair<String, View.OnClickListener?>>) {
            // Clearing the container first keeps a second show from adding the rows again.
            container.removeAllViews()
            // A section with no entries gets no title either, so it takes no space.
            if (entries.isEmpty()) return
            container.addView(TextView(context).apply { setText(title) })
            entries.forEach { (text, action) ->
                container.addView(TextView(context).apply {
                    this.text = text
                    // An entry without an action is plain text and does nothing when tapped.
                    action?.let(::setOnClickListener)
                })
            }
        }
    }

    companion object {
        private const val CATALOG_ITEM_KEY = "CATALOG_ITEM_KEY"

        /** The product sheet of item's furniture, in the catalogue of navigationItem. */
        fun newInstance(item: CatalogItem, navigationItem: NavigationItem) = CatalogDatasheetFragment().apply {
            // catalogHolder reads the item back from this bundle, and the base fragment reads its
            // opening mode and navigation item from it.
            arguments = Bundle().apply {
                putSerializable(CATALOG_ITEM_KEY, item)
                BaseFragment.putArguments(this, BaseFragment.OpeningMode.NORMAL, navigationItem)
            }
        }
    }
}
