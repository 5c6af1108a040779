package configurator

import app.controller.AppController

/** The configurator screen's menu of buttons, as the configurator's actions reach it. */
object MenuController {
    /** Has the configurator screen in front draw all its buttons again. */
    fun invalidate() = AppController.getAppImplementation().onConfiguratorReady()
}
