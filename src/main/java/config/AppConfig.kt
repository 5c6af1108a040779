package config

/** Switches fixed when the app is built. */
object AppConfig {
    /** This build offers augmented reality where the device's modes allow it. */
    @JvmField
    val isArEnabled = true
}
