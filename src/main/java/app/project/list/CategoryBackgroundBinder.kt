package app.project.list

import com.talrerel.osmose.android.adapters.CategoryAdapter
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.views.TalrerelImageView
import ui.ResourceUtils
import kotlin.jvm.internal.Lambda

/**
 * Shows the "no photo" placeholder of a category, over the adapter's background color when asked.
 */
class CategoryBackgroundBinder(
    private val withBackground: Boolean,
    private val adapter: CategoryAdapter
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    /**
     * The argument must be an TalrerelImageView, otherwise the cast throws.
     */
    override fun invoke(source: Any?) {
        source as TalrerelImageView
        run {
            if (withBackground) {
                // The background color comes from the adapter's style and is set only when
                // withBackground is true.
                source.setBackgroundColor(
                    ResourceUtils.getColor(
                        source.context,
                        CategoryAdapter.styleOf(adapter).backgroundColor
                    )
                )
            }
            // The placeholder is always shown, with or without the background color.
            source.setImageResource(R.drawable.placeholder_no_photo)
        }
    }
}
