package scene.build

/**
 * What the 3D scene being built expects from the user, which the configurator screen's center
 * view tells (app.visualization.handlers.ContextStateRunnable shows the tutorial of each).
 */
class SceneBuildContext {

    /** The user's part: nothing, or a step of the AR tracking or of the white page. */
    enum class UserContext {
        NONE,
        AR_NEEDS_FURNIURE,
        AR_INITIALIZING,
        AR_SEARCHING,
        AR_TRACKING_NEEDS_CLICK,
        WHITE_PAGE_CAMERA,
        WHITE_PAGE_EDITION_STEP1,
        WHITE_PAGE_EDITION_STEP2,
    }
}
