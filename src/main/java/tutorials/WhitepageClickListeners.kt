package tutorials

import android.view.View
import app.controller.AppController
import com.talrerel.osmose.android.activities.fragments.camera.CameraFragment
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import configurator.ConfiguratorHost
import java.io.File
import java.util.Date

/**
 * The white page tutorial's buttons: TAKE_PHOTO puts the configurator in the white page camera,
 * where it takes the photo to edit (the camera, a stand-in here, gives it to the white page draft);
 * FINALIZE ends the edition, the finished white page shown as a capture.
 */
enum class WhitepageClickListeners(private val mode: Mode3d) : View.OnClickListener {
    TAKE_PHOTO(Mode3d.WHITEPAGE_CAMERA),
    FINALIZE(Mode3d.FREEZE_WHITE_PAGE);

    override fun onClick(view: View) {
        val host = AppController.assetLoader
        if (this == TAKE_PHOTO && host.data().mode == mode) {
            return CameraFragment().takePicture(File(Model.files().fileFor(DirectoryType.USER_CAPTURE, BaseCapture.captureFileName())))
        }
        if (this == FINALIZE) saveDraft(host)
        host.data().mode = mode
        host.requestRendering()
    }

    /**
     * The white page draft's photo, with its camera and sensor data, becomes a white page capture
     * saved as a new project (ProjectPersister.createFromWhitePageCapture), which the configurator
     * then shows; a draft with no photo makes none.
     */
    private fun saveDraft(host: ConfiguratorHost) {
        val draft = host.data().project.environment().whitePageDraft()
        if (draft.isEmpty) return
        val capture = WhitePageCapture(-1L, Date())
        capture.originalPhoto = draft.mainPhoto()
        capture.setCameraInfo(draft.maxCameraResolution(), draft.focalLength(), draft.sensorSize())
        capture.setSensorInfo(draft.gravity(), draft.gyroscope())
        AppController.getSceneState().createFromWhitePageCapture(host.data().session, capture) { host.data().updateProject(it, true) }
    }
}
