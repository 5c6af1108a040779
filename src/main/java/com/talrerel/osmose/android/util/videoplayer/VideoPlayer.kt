package com.talrerel.osmose.android.util.videoplayer

import android.app.Activity
import data.DataLayer

/** The introducing video the back office names. */
object VideoPlayer {
    /** The video's address from the catalogue's version settings, null when there is none. */
    fun resolveVideoUrl(activity: Activity): String? =
        DataLayer.versions().currentSettings().videoUrl?.takeIf { it.isNotBlank() }
}
