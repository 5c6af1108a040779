/*
 * Applies a photo returned by an image-pick intent to the contact-form slot the fragment is
 * waiting on.
 */
package catalog.ui

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogContactFormFragment

class ContactPhotoPicker(private val intent: Intent?,
                         private val fragment: CatalogContactFormFragment) : (CatalogContactFormFragment.CatalogContactFormViewHolder) -> Unit {
    public override fun invoke(holder: CatalogContactFormFragment.CatalogContactFormViewHolder) {
        val imageUri = intent?.data
        val photoIndex = fragment.pendingPhotoIndex
        val photoSlot = photoIndex?.let { holder.photoSlots[it] }
        // Without both a picked URI and a slot for the pending index nothing changes; otherwise
        // the image is shown center-cropped, its URI kept at that index for attaching, and the add
        // button swapped for photo and remove button.
        if (imageUri != null && photoSlot != null) {
            Glide.with(fragment)
                    .load(imageUri)
                    .centerCrop()
                    .into(photoSlot.photo)
            fragment.photoUris[photoIndex!!] = imageUri
            photoSlot.addButton.visibility = View.GONE
            photoSlot.photo.visibility = View.VISIBLE
            photoSlot.removeButton.visibility = View.VISIBLE
        }
    }
}
