/*
 * Exposes readiness and finished flags and accepts reported output strings.
 */
package configurator.scripts

interface ScriptCallback {
    val isReady: Boolean
    val isFinished: Boolean
    fun reportOutput(output: String)
}
