package com.talrerel.osmose.android.util.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.RequestBuilder

/**
 * The app's image view: an AppCompat image view that image requests are loaded into.
 */
class TalrerelImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val iconScaleType: ScaleType = scaleType

    /**
     * Whether the view shows a photo rather than an icon: a photo fills the whole view, cropped to
     * its bounds.
     */
    var hasPhoto: Boolean = false
        set(value) {
            field = value
            if (value) {
                scaleType = ScaleType.CENTER_CROP
            } else {
                scaleType = iconScaleType
            }
        }

    /** Loads [request] into this view, replacing the image it showed. */
    fun set(request: RequestBuilder<*>) {
        request.into(this)
    }
}
