package controllers

import com.talrerel.osmose.android.activities.fragments.catalog.AdapterItemsBuilder
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.osmose.android.adapters.CategoryChildAdapter
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

/**
 * The end of the loading of a category's children (CategoryChildLoader): the fragment's list gets
 * [items] with the rows around them (AdapterItemsBuilder), while its view exists.
 */
class CategoryChildCompletion(
    private val fragment: CatalogCategoryChildFragment,
    private val items: java.util.ArrayList<CategoryChildAdapter.Item>,
    private val options: Ref.BooleanRef
) : Action {
    override fun run() {
        fragment.withView<CatalogCategoryChildFragment.ChildViewHolder>(AdapterItemsBuilder(items, fragment, options))
    }
}
