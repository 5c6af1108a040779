package app.model

/** The drawing editor actions currently available. */
enum class EditorState {
    CLEAR_ALL,
    UNDO,
    REDO,
    VALIDATE,
}
