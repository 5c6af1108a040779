package app.controller.actions

/** The toolbox open on the configurator, or none: the configuration actions' name for [ToolboxState.Mode]. */
typealias ProductAction = ToolboxState.Mode
