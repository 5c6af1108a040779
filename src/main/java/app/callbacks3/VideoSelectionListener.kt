/*
 * Callback receiving a nullable Video, with no position argument.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.server.Video

interface VideoSelectionListener {
    fun onVideoSelected(video: Video?)
}
