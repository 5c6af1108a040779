package app.photo

import com.talrerel.osmose.core.model.objects.server.PhotoPointOfInformation

/**
 * A home slide's photo that marks points of information: the home controller tells every such
 * view which point is open, so they all show the same one.
 */
interface PhotoImageView {
    /** Shows information as the open point of information; null closes it. */
    fun showInformation(information: PhotoPointOfInformation?)
}
