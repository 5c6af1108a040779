package app.model

/** A validated drawing of the editor: the path of its exported mask image and its name. */
data class EditorResult(val path: String, val name: String)
