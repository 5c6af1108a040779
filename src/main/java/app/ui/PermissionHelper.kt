package app.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.controller.AppController
import app.messages.MessageDisplayer
import app.messages.MessageDisplayers
import app.strings.StringResolvers
import com.talrerel.osmose.android.sofadreams.R
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Helper object to simplify Android permission management. Provides centralized methods for
 * requesting, checking, and handling permission results consistently across the app.
 */
object PermissionHelper {
    /** Callbacks waiting for a granted permission, by request code. */
    @JvmField
    val CALLBACKS: ConcurrentMap<Int, SoftReference<() -> Unit>> = ConcurrentHashMap()

    /** Strong references to the callbacks in [CALLBACKS], kept until the result arrives. */
    val heldCallbacks: ConcurrentMap<Int, () -> Unit> = ConcurrentHashMap()

    /**
     * Requests camera permission when the app requires it and it is not granted yet. In that case,
     * stores the callback, run once the permission is granted, and requests the permission.
     *
     * @param activity The activity context for permission request
     * @param callback Function to execute when permission is granted after the request
     * @return true if nothing has to be requested, false if request was initiated
     */
    @JvmStatic
    fun requestCameraPermission(activity: Activity, callback: () -> Unit): Boolean {
        // Drops any callback left by an earlier camera request, so a stale one never runs after a
        // later grant.
        CALLBACKS.remove(1562)
        heldCallbacks.remove(1562)
        // When the app does not require the camera permission, nothing is requested and the caller
        // proceeds at once.
        if (AppController.getInstance().isCameraPermissionRequired()) {
            if (!hasPermission(activity, Manifest.permission.CAMERA)) {
                val scannerCallback = callback
                // Also held strongly, so the callback is not collected before the result arrives.
                CALLBACKS[1562] = SoftReference(scannerCallback)
                heldCallbacks[1562] = scannerCallback
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.CAMERA),
                    1562
                )
                // The caller must not proceed now; the stored callback runs from
                // onRequestPermissionsResult if the user grants.
                return false
            }
            return true
        }
        return true
    }

    /**
     * Processes permission request results and executes appropriate callbacks. Handles both grant
     * and denial scenarios, with user feedback on denial.
     *
     * @param activity Activity context for UI operations
     * @param requestCode The permission request code identifying the request
     * @param grantResults Array containing permission grant results
     * @param resultCallback Optional callback to execute after permission result
     * @return true if the request code is one of the camera requests, false otherwise
     */
    @JvmStatic
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        grantResults: IntArray?,
        resultCallback: ((Boolean, Int) -> Unit)?
    ): Boolean {
        // Zero means no denial message, which skips the toast below.
        var messageId = 0
        var handled = true
        // Request codes: 1562 camera, 1563 camera for QR codes, 1564 camera for photos
        when (requestCode) {
            1562 -> {
                messageId = R.string.permission_denied_camera
            }
            1563 -> {
                messageId = R.string.permission_denied_camera_qrcode
            }
            1564 -> {
                messageId = R.string.permission_denied_camera_photo
            }
            else -> handled = false
        }
        var callback: SoftReference<() -> Unit>? = null
        if (handled) {
            // An empty result array counts as a denial; a null array throws here for a handled
            // request code.
            if (grantResults!!.size > 0 && grantResults!![0] == PackageManager.PERMISSION_GRANTED) {
                // Codes 1562 and 1564 store a callback here, so for 1563 this removal finds
                // nothing.
                callback = CALLBACKS.remove(requestCode)
                if (resultCallback != null) {
                    resultCallback(true, requestCode)
                }
            } else {
                // A denial never runs or removes the stored callback; it stays until the next
                // camera request clears it.
                if (messageId != 0) {
                    val discoverString: String
                    // A registered resolver may override the string; without one, or if it returns
                    // null, the activity's resources are used.
                    var okey = StringResolvers.resolver
                    discoverString =
                        okey?.getString(activity, messageId) ?: activity.getString(messageId)
                    // A registered displayer replaces the plain long toast.
                    val toaster: MessageDisplayer? = MessageDisplayers.displayer
                    if (toaster != null) {
                        toaster.show(activity, discoverString, true)
                    } else {
                        Toast.makeText(activity, discoverString, Toast.LENGTH_LONG).show()
                    }
                }
                if (resultCallback != null) {
                    resultCallback(false, requestCode)
                }
            }
        }
        // Runs after resultCallback, so the result listener sees the grant before the stored
        // action executes.
        if (callback != null) {
            // The strongly held callback runs; the soft one is the fallback where none is held.
            (heldCallbacks.remove(requestCode) ?: callback.get())?.invoke()
        }
        return handled
    }

    /**
     * Checks if a specific permission is granted to the app.
     *
     * @param activity Activity context for permission checking
     * @param permission The permission string to check
     * @return true if permission is granted, false otherwise
     */
    @JvmStatic
    fun hasPermission(activity: Activity, permission: String?): Boolean {
        // A null permission throws rather than returning false.
        return ContextCompat.checkSelfPermission(
            activity,
            permission!!
        ) == PackageManager.PERMISSION_GRANTED
    }
}
