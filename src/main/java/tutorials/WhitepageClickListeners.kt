package tutorials

import android.view.View
import app.controller.AppController
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/**
 * The white page tutorial's buttons: TAKE_PHOTO puts the configurator in the white page camera,
 * which takes the photo to edit; FINALIZE ends the edition, the finished white page shown as a
 * capture.
 */
enum class WhitepageClickListeners(private val mode: Mode3d) : View.OnClickListener {
    TAKE_PHOTO(Mode3d.WHITEPAGE_CAMERA),
    FINALIZE(Mode3d.FREEZE_WHITE_PAGE);

    override fun onClick(view: View) {
        val host = AppController.assetLoader
        host.data().mode = mode
        host.requestRendering()
    }
}
