package com.talrerel.osmose.android.activities.fragments.home

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Follows the load of a home page's photo: the plain background shown while it loads is removed
 * once the photo is there. Glide then sets the photo as usual.
 */
class PhotoLoadListener(private val holder: SlideHomepageFragment.ViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean,
    ): Boolean {
        holder.photo.background = null
        return false
    }
}
