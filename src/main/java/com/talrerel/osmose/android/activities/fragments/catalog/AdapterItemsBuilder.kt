/*
 * Fills the item list of a catalog category child fragment and hands it to the fragment's adapter.
 * When invoked with the fragment's view holder, it first adds an item sized to the navigation top
 * offset in fullscreen mode. If the list already held items, it then appends the optional price
 * note, a link to the current category's website and a closing layout item, and calls setItems. An
 * empty list on entry instead shows the empty state.
 */
package com.talrerel.osmose.android.activities.fragments.catalog

import controllers.CatalogController
import com.talrerel.osmose.android.adapters.CategoryChildAdapter as CatalogCategoryChildAdapter
import com.talrerel.osmose.android.sofadreams.R
import java.net.URL
import java.util.Locale
import kotlin.jvm.internal.Ref
import utils.ResourceStrings

/**
 * Builds the adapter items of a catalog category child fragment
 *
 * @param items    Items to display in the catalog list
 * @param fragment Fragment whose adapter receives the items
 * @param options  Whether the indicated price note is added
 */
class AdapterItemsBuilder(
    private val items: java.util.ArrayList<CatalogCategoryChildAdapter.Item>,
    private val fragment: CatalogCategoryChildFragment,
    private val options: Ref.BooleanRef
) : (CatalogCategoryChildFragment.ChildViewHolder) -> Unit {

    override fun invoke(context: CatalogCategoryChildFragment.ChildViewHolder) {
        // Read before the fullscreen item is added, so that item never counts. For example, an
        // empty list in fullscreen ends up holding only that one sized item, with no note, link or
        // bottom item, and the empty state is shown.
        val reset = items.isEmpty()
        if (fragment.catalogController.displayMode() === CatalogController.Presentation.FULLSCREEN) {
            val topOffset = fragment.parentNavigation.topOffset
            items.add(
                fragment.mAdapter.let { adapter ->
                    adapter.Item(
                        false,
                        topOffset,
                        adapter.spanCount
                    )
                }
            )
        }
        items.run {
            // The trailing items are added only when real items were already present.
            if (!reset) {
                /* Add indicated price note */
                if (options.element) {
                    // The shared flag is read at call time, so a change made through the same Ref
                    // before invoke is seen here.
                    add(
                        fragment.mAdapter
                            .Item(
                                "* " + ResourceStrings.getString(
                                    context,
                                    R.string.indicated_price
                                )
                            )
                    )
                }
                /* Add "More products" info */
                fragment.catalogState.currentCategory?.also { currentCategory ->
                    if (currentCategory.hasUrl()) {
                        // The hasUrl check above is what makes the non-null assertion hold; URL()
                        // throws MalformedURLException if the string is not a valid URL.
                        val url: String = currentCategory.url()!!
                        // The message names only the host part of the link, while the full link is
                        // stored in the item for the button.
                        add(
                            fragment.mAdapter.Item(
                                ResourceStrings.getString(
                                    context,
                                    R.string.more_products_on,
                                    URL(url).host
                                ),
                                ResourceStrings.getString(
                                    context,
                                    R.string.see_on_website
                                ).uppercase(Locale.getDefault()),
                                url
                            )
                        )
                    }
                }

                /* Add dummy just to fix layouting */
                add(
                    fragment.mAdapter.let { adapter ->
                        adapter.Item(
                            true,
                            context.resources.getDimensionPixelOffset(R.dimen.navigation_buttons_height),
                            adapter.spanCount
                        )
                    }
                )
            }
            /* Update adapter */
            fragment.mAdapter.setItems(this)
            // The empty state is only ever made visible here, never hidden.
            if (reset) context.emptyState.visibility = android.view.View.VISIBLE
        }
    }
}
