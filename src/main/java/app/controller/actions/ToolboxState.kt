package app.controller.actions

/** What the configurator's toolbox shows. */
class ToolboxState {
    /** The toolbox open on the configurator, or none. */
    enum class Mode(
        /** Whether the toolbox closes when another furniture is selected: it edits the one it opened on */
        val closeOnFurnitureChange: Boolean,
    ) {
        NO_TOOLBOX(false),
        CONFIGURATION(true),
        PROJECT_EDITION(false),
    }

    /** The toolbox open now */
    var mode: Mode = Mode.NO_TOOLBOX
}
