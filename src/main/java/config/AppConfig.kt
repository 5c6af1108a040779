package config

/** Switches fixed when the app is built. */
object AppConfig {
    /** This build offers augmented reality where the device's modes allow it. */
    @JvmField
    val isArEnabled = true

    /** Loads into the scene do not tell the registry's listeners (no refresh of the panels). */
    @JvmField
    var silentMode = false

    /** The switches, for Java callers. */
    @JvmStatic
    fun getInstance(): AppConfig = this
}
