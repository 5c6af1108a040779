package app.whitepage

/**
 * The configurator's capture editor: the capture being edited and its working photo, and the
 * actions run on them.
 */
class CaptureController : CaptureFileHolder() {
    /** Runs [action] on this editor. */
    fun submit(action: (CaptureController) -> Unit) = action(this)
}
