/*
 * Owns the views at the top of the catalog fragment: a title bar, a row of tab buttons and the
 * catalog container. setUp must run once the view exists; it registers the bookmarks, catalog and
 * collection buttons in buttonsByTab, then chains title, buttons and catalog vertically through
 * ConstraintLayout params, in an order chosen by a boolean resource, before setting up the title
 * controller. release clears the tab map and releases the title controller.
 */
package catalog.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.visualization.handlers.ConfiguratorTitleController
import catalog.CatalogTab
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.views.TalrerelButton
import holders.ViewHolderBase
import utils.ResourceStrings

/**
 * The view holder of the top bar of the catalog fragment.
 */
class CatalogTopBarHolder(view: View, val partChooserStyle: Boolean) : ViewHolderBase(view) {
    /**
     * Filled by setUp and emptied by release; each CatalogTab maps to the button that selects it.
     */
    val buttonsByTab = HashMap<CatalogTab, TalrerelButton>()
    /**
     * The part-chooser flag picks which of two title layouts backs the controller; lazy lookup
     * defers findView until first use.
     */
    val topBar: ConfiguratorTitleController by lazy {
        ConfiguratorTitleController(
            findView(if (partChooserStyle) R.id.fragment_catalog_top_bar_part_chooser_style else R.id.fragment_catalog_top_bar_classic_style),
            partChooserStyle,
        )
    }

    val catalogContainer by lazy {
        findView<View>(R.id.multi_catalog_container)
    }
    val buttonsContainer by lazy {
        findView<View>(R.id.multi_catalog_buttons_container)
    }
    val catalogButtons by lazy {
        findView<LinearLayout>(R.id.multi_catalog_buttons)
    }

    public override fun setUp(savedInstanceState: Bundle?) {
        buttonsByTab[CatalogTab.BOOKMARKS] = findView(R.id.multi_catalog_bookmarks_button)

        buttonsByTab[CatalogTab.CATALOG] = findView<TalrerelButton>(R.id.multi_catalog_main_button).apply {
            text = ResourceStrings.getString(context, R.string.catalog)
        }

        buttonsByTab[CatalogTab.COLLECTION] = findView(R.id.multi_catalog_collection_button)

        // Height 0 in ConstraintLayout means match constraints, so in classic style the middle
        // view of the chain stretches to fill the gap between its neighbours, while part-chooser
        // style wraps it to its content.
        val catalogContainerHeight = if (partChooserStyle) ConstraintLayout.LayoutParams.WRAP_CONTENT else 0

        // With top navigation on, the order is title, buttons, catalog, and the buttons container
        // is the middle view; otherwise it is title, catalog, buttons, and the catalog container
        // sits in the middle. Only the middle view's height is set.
        if (resources.getBoolean(R.bool.enable_configurator_catalog_top_navigation)) {
            (topBar.titleView.layoutParams as ConstraintLayout.LayoutParams).also {
                it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                it.bottomToTop = buttonsContainer.id
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }

            (buttonsContainer.layoutParams as ConstraintLayout.LayoutParams).also {
                it.height = catalogContainerHeight
                it.topToBottom = topBar.titleView.id
                it.bottomToTop = catalogContainer.id
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }

            (catalogContainer.layoutParams as ConstraintLayout.LayoutParams).also {
                it.topToBottom = buttonsContainer.id
                it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            (topBar.titleView.layoutParams as ConstraintLayout.LayoutParams).also {
                it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                it.bottomToTop = catalogContainer.id
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }

            (catalogContainer.layoutParams as ConstraintLayout.LayoutParams).also {
                it.height = catalogContainerHeight
                it.topToBottom = topBar.titleView.id
                it.bottomToTop = buttonsContainer.id
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }

            (buttonsContainer.layoutParams as ConstraintLayout.LayoutParams).also {
                it.topToBottom = catalogContainer.id
                it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        // The title controller is set up only after its layout params are placed, then expanded
        // through setExpanded(true, false) and given a background matching the style.
        topBar.setUp(savedInstanceState)
        topBar.setExpanded(true, false)
        topBar.setBackgroundColorRes(if (partChooserStyle) R.color.part_chooser_background else R.color.background)
    }

    public override fun release() {
        buttonsByTab.clear()
        topBar.lazyRelease()
    }
}
