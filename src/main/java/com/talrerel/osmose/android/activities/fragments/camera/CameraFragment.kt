package com.talrerel.osmose.android.activities.fragments.camera

import android.hardware.Camera
import androidx.fragment.app.Fragment
import java.io.File

/**
 * The room photo screen over the legacy camera API (app.camera2.PictureSaveCallback writes each
 * picture, turned by [rotation], then restarts the preview).
 *
 * Stand-in: this host has no camera, so nothing opens [camera]; the screen only keeps the state
 * its picture callback reports.
 */
@Suppress("DEPRECATION")
class CameraFragment : Fragment() {
    /** The open camera; null while none is open. */
    @JvmField
    var camera: Camera? = null

    /** How far, in degrees, a picture is turned before it is written. */
    @JvmField
    var rotation: Int = 0

    /** Whether a picture was asked for and has not been captured yet. */
    var isCapturing: Boolean = false
        private set

    /** The last picture written. */
    var lastPicture: File? = null
        private set

    /** The camera took the picture: a new one may be asked for. */
    fun onPictureCaptured() {
        isCapturing = false
    }

    /** The picture is written to [file]. */
    fun onPictureSaved(file: File) {
        lastPicture = file
    }

    companion object Companion
}
