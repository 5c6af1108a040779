package app.controller.actions

/** What the configurator's toolbox shows. */
class ToolboxState {
    /** The toolbox open on the configurator, or none. */
    enum class Mode {
        NO_TOOLBOX,
        CONFIGURATION,
        PROJECT_EDITION,
    }

    /** The toolbox open now */
    var mode: Mode = Mode.NO_TOOLBOX
}
