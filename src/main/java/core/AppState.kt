package core

import app.controller.AppController
import errors.SplashView

/** The running app's state as the configurator's error callbacks read it. */
class AppState {
    companion object {
        /** Where errors are shown: the app's implementation (an [app.controller.AppImplementation] is a [SplashView]). */
        val splashView: SplashView
            get() = AppController.getAppImplementation()
    }
}
