package com.talrerel.osmose.android.activities.fragments.catalog

import com.talrerel.osmose.android.adapters.CategoryChildAdapter as CatalogCategoryChildAdapter
import com.talrerel.osmose.core.model.objects.server.CategoryChild
import controllers.CategoryChildCompletion
import controllers.CategoryChildErrorHandler
import kotlin.jvm.internal.Ref
import catalog.ui.MultiConsumer
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Load catalog childrenCategories
 *
 * @param childrenCategories Source of the children to load
 * @param items              Items to display in the catalog list
 * @param fragment           Fragment that receives the results
 * @param options            Whether the indicated price note is added
 * @param viewHolder         View holder of the fragment
 */
internal class CategoryChildLoader(
    private val childrenCategories: Flowable<CategoryChild>,
    private val items: java.util.ArrayList<CatalogCategoryChildAdapter.Item>,
    private val fragment: CatalogCategoryChildFragment,
    private val options: Ref.BooleanRef,
    private val viewHolder: CatalogCategoryChildFragment.ChildViewHolder
) : () -> Any {
    /**
     * Items go to MultiConsumer; errors go to the handler, and completion to
     * CategoryChildCompletion with the same items list and price flag.
     */
    override fun invoke(): Any =
        childrenCategories.observeOn(AndroidSchedulers.mainThread()).subscribe(
            MultiConsumer(items, fragment, options),
            CategoryChildErrorHandler(fragment, viewHolder),
            CategoryChildCompletion(fragment, items, options)
        )
}
