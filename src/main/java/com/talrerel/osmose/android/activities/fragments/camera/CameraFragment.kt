package com.talrerel.osmose.android.activities.fragments.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import androidx.fragment.app.Fragment
import app.camera2.PictureSaveCallback
import app.controller.AppController
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The room photo screen over the legacy camera API (app.camera2.PictureSaveCallback writes each
 * picture, turned by [rotation], then restarts the preview).
 *
 * Stand-in: this host has no camera; [takePicture] hands the picture callback a plain grey JPEG
 * in place of the camera's, and the screen keeps the state the callback reports.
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

    /** Takes a picture into [output]: the stand-in's picture, a plain grey JPEG, goes to [PictureSaveCallback]. */
    fun takePicture(output: File) {
        val camera = camera ?: Camera.open().also { camera = it }
        isCapturing = true
        val picture = ByteArrayOutputStream()
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            .compress(Bitmap.CompressFormat.JPEG, 85, picture)
        PictureSaveCallback(this, output).onPictureTaken(picture.toByteArray(), camera)
    }

    /**
     * The picture is written to [file]: it is the photo of the configurator's white page draft,
     * which the configurator then edits (the draft's 3D mode, the white page editor).
     */
    fun onPictureSaved(file: File) {
        lastPicture = file
        val host = AppController.assetLoader
        val environment = host.data().project.environment()
        environment.whitePageDraft().setPhoto(file.absolutePath)
        environment.setType(EnvironmentType.WHITEPAGE_DRAFT)
        host.data().mode = EnvironmentType.WHITEPAGE_DRAFT.required3dMode()!!
        host.requestRendering()
    }

    companion object Companion
}
