package tutorials

import android.view.View
import app.controller.AppController
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * The white page edition's retake button: the photo being edited (the project's white page draft)
 * is dropped and the configurator goes back to the white page camera to take a new one.
 */
class RetakePhotoClickListener private constructor() : View.OnClickListener {
    override fun onClick(view: View) {
        val host = AppController.assetLoader
        host.data().project.environment().whitePageDraft().clear()
        host.data().mode = Mode3d.WHITEPAGE_CAMERA
        host.requestRendering()
    }

    companion object {
        @JvmField
        val INSTANCE = RetakePhotoClickListener()
    }
}
