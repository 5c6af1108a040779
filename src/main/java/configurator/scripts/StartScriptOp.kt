package configurator.scripts

import configurator.ConfiguratorController

class StartScriptOp(
    private val scripts: ConfiguratorScripts,
    private val configuration: ConfiguratorScripts.ScriptType,
    private val request: ConfiguratorScripts.DriverType,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        // A script already set means one is running, so a second start is
        // ignored.
        if (scripts.script != null) return
        try {
            val options = scripts.scriptRun
            // Output is cleared unless options exist and ask to keep it between runs. With no
            // options, it is cleared.
            scripts.deleteReports(true, !(options != null && options.keepFiles))
            scripts.resetState()
            scripts.firstConfigTime = ConfiguratorScripts.appendTimingLog(scripts.logLines, "Starting script at")
            scripts.setScript(controller, configuration)
            scripts.driverType = request
            // Needs setScript to have set script. Screenshot runs release the data store
            // first.
            if (scripts.script!!.screenshot != null) {
                scripts.controllerOp(ReleaseOp)
            }
            scripts.launchScript(controller, request)
        } catch (exception: Throwable) {
            scripts.handleError(controller, exception)
        }
    }
}
