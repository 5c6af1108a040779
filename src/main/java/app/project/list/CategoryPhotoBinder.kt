/*
 * A one-argument function that, when invoked with an image view, loads a category photo into it as
 * a background target. The URL is read from the shared reference at call time, so a value set
 * after construction is the one used. URLs ending in svg are decoded to a PictureDrawable through
 * an SVG hook, others as ordinary drawables, both with the adapter's options for the photo style.
 */
package app.project.list

import android.graphics.drawable.PictureDrawable
import com.talrerel.osmose.android.adapters.CategoryAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import app.text.normalize.PhotoStyle
import helpers.PhotoGlide as GlideHelper
import ui.KeyboardUtils
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import svg.SvgRequestHook

/**
 * Loads the photo of a category into the image view, SVG files being decoded as pictures.
 */
class CategoryPhotoBinder(
    private val adapter: CategoryAdapter,
    private val photoUrl: Ref.ObjectRef<String>,
    private val categoryPhotoStyle: PhotoStyle?,
    private val fillsBounds: Boolean
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    /**
     * The argument must be an TalrerelImageView, otherwise the cast throws.
     */
    override fun invoke(source: Any?) {
        source as TalrerelImageView
        run {
            KeyboardUtils.setBackground(source, null)
            val context = source.context
            val url = photoUrl.element

            // The test is a plain suffix check, so a URL with a query after the extension takes
            // the drawable branch.
            val requestBuilder = (if (url.endsWith("svg")) {
                adapter.getGlideRequestManager(context)
                    .`as`(
                        PictureDrawable::class.java
                    ).listener(SvgRequestHook())
            } else {
                adapter.getGlideRequestManager(context).asDrawable()
            })
                .load(
                    url
                ).apply(
                    CategoryAdapter.glideOptions()[categoryPhotoStyle]!!
                )
            // Runs only when the photo should not fill the bounds, the same case that passes true
            // to the target below.
            if (!fillsBounds) KeyboardUtils.prepareView(source)
            // A null photo style throws at this unwrap.
            source.set(
                GlideHelper
                    .createBackgroundTarget(
                        requestBuilder,
                        source,
                        categoryPhotoStyle!!,
                        !fillsBounds,
                        CategoryAdapter.styleOf(adapter).backgroundColor
                    )
            )
        }
    }


}
