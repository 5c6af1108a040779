package helpers

import android.widget.ImageView
import app.text.normalize.PhotoStyle
import androidx.annotation.ColorRes
import com.bumptech.glide.RequestBuilder
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import imageoptions.GlideOptions
import imaging.GlideOptionsFactory
import ui.ResourceUtils

/** Glide loading of the catalogue's photos, scaled the way their [PhotoStyle] says. */
object PhotoGlide {

    /** The style of the furniture photos of category: its own style, or the catalog's category style. */
    @JvmStatic
    fun catalogPhotoStyle(catalog: Catalog, category: Category): PhotoStyle =
        PhotoStyle.from(catalog.categoryPhotoStyle(), category.photoStyle())

    /** The request options of a photo of style. */
    @JvmStatic
    fun glideOptions(style: PhotoStyle): GlideOptions = GlideOptionsFactory.glideOptions(style)

    /**
     * Readies view for a photo of style and gives back request to load into it: a fitted or cropped
     * photo sets the view's scale type to match; PARENT_POLICY keeps the view's own.
     */
    @JvmStatic
    fun <T> loadPhoto(request: RequestBuilder<T>, view: ImageView, style: PhotoStyle): RequestBuilder<T> {
        when (style) {
            PhotoStyle.FIT_CENTER -> view.scaleType = ImageView.ScaleType.FIT_CENTER
            PhotoStyle.CENTER_CROP -> view.scaleType = ImageView.ScaleType.CENTER_CROP
            PhotoStyle.PARENT_POLICY -> {}
        }
        return request
    }

    /** The request options of a photo of style, as [glideOptions]. */
    @JvmStatic
    fun baseOptions(style: PhotoStyle): GlideOptions = glideOptions(style)

    /** Readies view for a photo of style and gives back request to load into it, as [loadPhoto]. */
    @JvmStatic
    fun <T> createTarget(request: RequestBuilder<T>, view: ImageView, style: PhotoStyle): RequestBuilder<T> =
        loadPhoto(request, view, style)

    /**
     * As [createTarget]; with paintBackground the view is painted in the color backgroundColor, so
     * the area around a photo that does not fill it is painted.
     */
    @JvmStatic
    fun <T> createBackgroundTarget(
        request: RequestBuilder<T>,
        view: ImageView,
        style: PhotoStyle,
        paintBackground: Boolean,
        @ColorRes backgroundColor: Int,
    ): RequestBuilder<T> {
        if (paintBackground) {
            view.setBackgroundColor(ResourceUtils.getColor(view.context, backgroundColor))
        }
        return loadPhoto(request, view, style)
    }
}
