package app.controller.actions

/** What a configurable menu item opens in the configurator's toolbox. */
interface ToolboxTarget {
    /** The part of the configuration the toolbox edits: the in-app configuration, or its shades. */
    enum class TargetType {
        TARGET_IN_APP_CONFIG,
        TARGET_SHADES_IN_APP_CONFIG,
    }
}
