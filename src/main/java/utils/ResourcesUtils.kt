package utils

/** Sizes of the resources the app loads, fitted to the memory the device gives it. */
object ResourcesUtils {
    /** Below this much heap (in bytes) the device counts as a low-memory one. */
    private const val LOW_HEAP_LIMIT = 128L * 1024 * 1024

    /**
     * The factor images are loaded at: half size on a device whose heap is under
     * [LOW_HEAP_LIMIT], full size otherwise.
     */
    @JvmField
    val LOW_HEAP_MULT: Float = if (Runtime.getRuntime().maxMemory() < LOW_HEAP_LIMIT) 0.5f else 1f
}
