/*
 * A photo list screen that listens to text changes and exposes its photos and an active flag.
 */
package app.home.contract

import app.callbacks3.TextChangeListener
import com.talrerel.osmose.core.model.objects.server.Photo

interface PhotoListScreen : TextChangeListener {
    fun init()
    fun isActive(): Boolean
    val photos: List<Photo>
}
