package imaging

import app.text.normalize.PhotoStyle
import com.bumptech.glide.request.RequestOptions

/** Glide request options that scale a photo the way its [PhotoStyle] says. */
object GlideOptionsFactory {

    /** Options for photos of style: centred inside the view, or cropped to fill it. */
    @JvmStatic
    fun glideOptions(style: PhotoStyle): RequestOptions = when (style) {
        PhotoStyle.FIT_CENTER -> RequestOptions().fitCenter()
        PhotoStyle.CENTER_CROP -> RequestOptions().centerCrop()
        // No own policy: the view's scale type decides.
        PhotoStyle.PARENT_POLICY -> RequestOptions()
    }
}
