package app.controller.actions

/** The toolbox open on the configurator, or none. */
enum class ProductAction {
    NO_TOOLBOX,
    CONFIGURATION,
    PROJECT_EDITION,
}
