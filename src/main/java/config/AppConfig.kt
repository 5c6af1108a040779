package config

/** Switches fixed when the app is built. */
object AppConfig {
    /** This build offers augmented reality where the device's modes allow it. */
    @JvmField
    val isArEnabled = true

    /** Loads into the scene do not tell the registry's listeners (no refresh of the panels). */
    @JvmField
    var silentMode = false

    /** The full download of the catalogue after a sync (FULL_DOWNLOAD) is not run; it counts as done. */
    @JvmField
    val skipFullDownload = false

    /** The switches, for Java callers. */
    @JvmStatic
    fun getInstance(): AppConfig = this
}
