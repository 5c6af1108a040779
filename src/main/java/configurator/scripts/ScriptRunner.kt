/*
 * Parses JSON into a script string, an output-keeping flag and a queue of driver batches, then
 * steps through the current batch. The constructor takes the first batch, so currentBatch is set
 * before any method runs. advanceStep cycles the step index, and nextBatch swaps batches and
 * applies any batch resolution.
 */
package configurator.scripts

import app.controller.AppController
import app.command2.ScreenshotSizeCommand
import json.JsonParser

class ScriptRunner(data: String) {
    private val pendingBatches: MutableList<DriverBatch> = ArrayList()
    val script: String
    val keepOutputBetweenRuns: Boolean
    private lateinit var currentBatch: DriverBatch

    init {
        val item = JsonParser.parse(data)
        script = item.getString("script")!!
        val keepOutputJson = item.get("keep_output_between_runs")
        keepOutputBetweenRuns = keepOutputJson != null && keepOutputJson.asString().toBoolean()
        pendingBatches.addAll(item.firstChild("batches").elements().map { DriverBatch(it) })

        // Move onto the first batch
        nextBatch()
    }

    fun getStepNames(): List<String?>? {
        if (currentBatch.steps.isEmpty()) { return null }
        return currentBatch.steps.map { it.name }
    }

    fun getCurrentStep(): ScriptStep {
        return if (currentBatch.stepIndex < currentBatch.steps.size) {
            currentBatch.steps[currentBatch.stepIndex]
        } else {
            // When the index is past the list, as in an empty batch, this returns a nameless step
            // carrying the current shadow config.
            ScriptStep(null, AppController.getInstance().data().shadowConfig(), null, null)
        }
    }

    fun hasNextStep(): Boolean {
        return currentBatch.stepIndex + 1 < currentBatch.steps.size
    }

    fun hasMore(): Boolean {
        return currentBatch.hasPendingRuns() || pendingBatches.isNotEmpty()
    }

    fun nextBatch(): DriverBatch {
        // This throws when no batches remain, including during construction with an empty batches
        // array.
        currentBatch = pendingBatches.removeAt(0)
        currentBatch.resolution?.let {
            val width = it.width
            val height = it.height
            // Built, the size command is queued (Command's constructor) and runs at the next frame
            val ssSizeCommand = ScreenshotSizeCommand()
            ssSizeCommand.width = width
            ssSizeCommand.height = height
        }
        return currentBatch
    }

    fun advanceStep() {
        if (hasNextStep()) {
            currentBatch.stepIndex += 1
        } else {
            // After the last step the index wraps: with three steps, index 2 goes back to 0.
            currentBatch.stepIndex = 0
        }
    }
}
