package com.talrerel.osmose.android.activities.fragments.camera

import android.media.Image
import android.os.Handler
import android.util.Log
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The room photo screen over the camera2 API: each image its reader gets
 * (app.camera2.ImageAvailableListener) is written to [outputFile] on the background thread.
 *
 * Stand-in: this host has no camera, so nothing opens a capture session; the screen keeps the
 * output file and the background handler the listener uses.
 */
class CameraFragmentV21 : Fragment() {
    /** Where the next image is written; null when no picture is asked for. */
    @JvmField
    var outputFile: File? = null

    /** The handler of the background thread the images are written on. */
    @JvmField
    var backgroundHandler: Handler? = null

    /** Writes [image]'s JPEG bytes to [file], then closes the image. */
    inner class ImageSaver(private val image: Image, private val file: File) : Runnable {
        override fun run() {
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            try {
                FileOutputStream(file).use { it.write(bytes) }
            } catch (e: IOException) {
                Log.e("CameraFragmentV21", "Could not write $file", e)
            } finally {
                image.close()
            }
        }
    }

    companion object Companion
}
