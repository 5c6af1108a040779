package handlers

import android.util.Log
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryGridFragment
import io.reactivex.functions.Consumer

/** A category grid whose categories failed to load: the failure is logged and the loading spinner hidden. */
class CategoryGridErrorHandler(private val fragment: CatalogCategoryGridFragment) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.e("CategoryGrid", "Loading the categories failed", error)
        fragment.withView<CatalogCategoryGridFragment.Views> {
            loadingView.hide()
        }
    }
}
