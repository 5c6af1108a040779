package api

/** The back office's services the configurator calls itself, outside the catalogue's sync. */
class ApiClient private constructor() {
    private val captures = CaptureService()

    /** The back office's captures */
    fun captureService(): CaptureService = captures

    companion object {
        @JvmField
        val instance = ApiClient()
    }
}
