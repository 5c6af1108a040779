package configurator.scripts

import configurator.ConfiguratorController

class StartScriptOp(
    private val scripts: ConfiguratorScripts,
    private val configuration: ConfiguratorScripts.ScriptType,
    private val request: ConfiguratorScripts.DriverType,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        // A runner that is already present means a script is running, so a second start is
        // ignored.
        if (scripts.scriptRunner != null) return
        try {
            val options = scripts.scriptOptions
            // Output is cleared unless options exist and ask to keep it between runs. With no
            // options, it is cleared.
            scripts.setScriptRunning(true, !(options != null && options.keepOutputBetweenRuns))
            scripts.resetPendingDrivers()
            scripts.logText = ConfiguratorScripts.appendLogLine(scripts.logText, "Starting script at")
            scripts.startScript(controller, configuration)
            scripts.prepareOutput(request)
            // Needs startScript to have set scriptRunner. Screenshot runs release the data store
            // first.
            if (scripts.scriptRunner!!.getScreenshot() != null) {
                scripts.controllerOp(ReleaseOp)
            }
            scripts.finishStart(controller, request)
        } catch (exception: Throwable) {
            scripts.handleError(controller, exception)
        }
    }
}
