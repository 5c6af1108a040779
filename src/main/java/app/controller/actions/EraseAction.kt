package app.controller.actions

import java.io.File

/**
 * The eraser's action: the toolbox works on the photo [file], or on none when it is null.
 */
class EraseAction(private val file: File?) : (ToolboxController) -> Unit {
    override fun invoke(toolbox: ToolboxController) {
        toolbox.photo = file
    }
}
