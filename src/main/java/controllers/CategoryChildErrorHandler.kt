package controllers

import android.view.View
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import handlers.ResultHandler
import io.reactivex.functions.Consumer

/** A failed loading of a category's children: logged, and the fragment's list shows its empty state while its view exists. */
class CategoryChildErrorHandler(
    private val fragment: CatalogCategoryChildFragment,
    private val viewHolder: CatalogCategoryChildFragment.ChildViewHolder
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        ResultHandler.INSTANCE.accept(error)
        if (fragment.view != null) viewHolder.emptyState.visibility = View.VISIBLE
    }
}
