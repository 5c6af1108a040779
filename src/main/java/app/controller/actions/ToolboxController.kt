package app.controller.actions

import metrics.MetricsData

/** Opens and closes the configurator's toolbox. */
class ToolboxController {
    private val state = ToolboxState()

    /** The photo the eraser works on, null when none */
    var photo: java.io.File? = null

    /** Runs [action] on this toolbox. */
    fun submit(action: (ToolboxController) -> Unit) = action(this)

    /** Whether a toolbox is open */
    val isVisible: Boolean
        get() = state.mode != ToolboxState.Mode.NO_TOOLBOX

    /** Opens the toolbox of mode, or closes it with [ToolboxState.Mode.NO_TOOLBOX]. */
    fun setMode(mode: ToolboxState.Mode) {
        state.mode = mode
    }

    /** The metrics recorded, in the order they came */
    val metrics: MutableList<MetricsData> = ArrayList()

    /** Records [data]. */
    fun record(data: MetricsData) {
        metrics.add(data)
    }
}
