package app.project.list

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.callbacks3.TextChangeListener
import app.text.normalize.PhotoStyle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.objects.server.Photo
import imaging.GlideOptionsFactory

/**
 * Pages of photos, one image view a photo, loaded from the photo's address in the given style.
 */
class PhotoPagerAdapter : PagerAdapter() {
    private val photos = ArrayList<Photo>()
    private var photoStyle: PhotoStyle = PhotoStyle.PARENT_POLICY
    private var bitmapConfig: Bitmap.Config = Bitmap.Config.RGB_565

    /** Told the photo's address and page when a page is tapped. */
    @JvmField
    val listeners = ArrayList<TextChangeListener>()

    /** Whether the loaded photos stay in the memory cache; off, each page reads its photo again. */
    var shouldCacheBitmap: Boolean = true

    /** How the photos are scaled in their pages. */
    fun setPhotoStyle(style: PhotoStyle) {
        photoStyle = style
    }

    /** The pixel format the photos are decoded to (ARGB_8888 keeps transparency and full colour). */
    fun setBitmapConfig(config: Bitmap.Config) {
        bitmapConfig = config
    }

    fun clear() {
        photos.clear()
        notifyDataSetChanged()
    }

    /** Adds photos after the pages already there, in their own order. */
    fun addPhotos(added: Collection<Photo>) {
        photos.addAll(added)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = photos.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = TalrerelImageView(container.context)
        val options = GlideOptionsFactory.glideOptions(photoStyle)
            .format(if (bitmapConfig == Bitmap.Config.ARGB_8888) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565)
            .skipMemoryCache(!shouldCacheBitmap)
        imageView.set(Glide.with(container.context).load(photos[position].url()).apply(options))
        styles[photoStyle]?.let { imageView.scaleType = it }
        imageView.setOnClickListener(MultiClickListener(this, photos[position], position))
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /** Photos change as a whole: every page is rebuilt. */
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    companion object {
        /** The scale type of a page's image view for each photo style; PARENT_POLICY keeps the view's own. */
        @JvmField
        val styles = hashMapOf(
            PhotoStyle.FIT_CENTER to ImageView.ScaleType.FIT_CENTER,
            PhotoStyle.CENTER_CROP to ImageView.ScaleType.CENTER_CROP,
        )
    }
}
