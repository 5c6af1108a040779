package configurator.scripts

/**
 * The same callback reports readiness, completion and each output string.
 */
interface ScriptCallback {
    fun isReady(): Boolean
    fun isFinished(): Boolean
    fun reportOutput(output: String)
}
