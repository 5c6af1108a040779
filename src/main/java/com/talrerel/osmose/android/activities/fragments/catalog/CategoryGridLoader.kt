/*
 * Loads a catalog grid fragment's categories by subscribing to a category stream on the Android
 * main thread. Emitted categories, errors and completion each go to their own handler. The item
 * list and the addedItems set are shared between the consumer and the completion updater.
 */
package com.talrerel.osmose.android.activities.fragments.catalog

import com.talrerel.osmose.core.model.objects.server.Category
import grid.GridItem
import handlers.CategoryGridErrorHandler
import catalog.ui.CategoryGridUpdater
import catalog.ui.MultiConsumer
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Loads the categories of a catalog grid fragment.
 */
internal class CategoryGridLoader(
    private val children: Flowable<Category>,
    private val items: List<GridItem<Category, out qg.c_2>>, private val fragment: CatalogCategoryGridFragment,
    private val addedItems: HashSet<Boolean>,
    private val viewHolder: CatalogCategoryGridFragment.GridViewHolder
) : () -> Any {
    /**
     * Returns the Disposable from subscribe, typed as Any, so the caller can keep or cancel the
     * subscription.
     */
    override fun invoke(): Any =
        children.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                MultiConsumer(items, fragment, addedItems),
                CategoryGridErrorHandler(fragment),
                CategoryGridUpdater(items, fragment, viewHolder, addedItems)
            )
}
