package scene.build

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import configurator.ConfiguratorState
import tracking.TrackingStatus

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

    companion object {
        /**
         * The user's part in [state]: the white page's camera takes its photo (step 1), its editor
         * places the points (step 2); AR with no furniture asks for one (the tutorial's "choose a
         * product"); with one, the AR tracking's [phase] while it initializes or searches, and a tap
         * once it tracks while its plane tracking's [trackerState] is 0 (its view finder waits for
         * the tap that places the furniture); nothing otherwise (placed, or another mode).
         */
        @JvmStatic
        fun userContext(state: ConfiguratorState, phase: TrackingStatus.TrackingPhase?, trackerState: Short?): UserContext = when {
            state.mode == Mode3d.WHITEPAGE_CAMERA -> UserContext.WHITE_PAGE_EDITION_STEP1
            state.mode == Mode3d.WHITEPAGE_EDITOR -> UserContext.WHITE_PAGE_EDITION_STEP2
            state.mode != Mode3d.AR -> UserContext.NONE
            state.project.allConfigurations().isEmpty() -> UserContext.AR_NEEDS_FURNIURE
            phase == TrackingStatus.TrackingPhase.INITIALIZING -> UserContext.AR_INITIALIZING
            phase == TrackingStatus.TrackingPhase.SEARCHING -> UserContext.AR_SEARCHING
            phase == TrackingStatus.TrackingPhase.TRACKING && trackerState == 0.toShort() -> UserContext.AR_TRACKING_NEEDS_CLICK
            else -> UserContext.NONE
        }
    }
}
