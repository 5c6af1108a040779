package config

import data.DataLayer
import data.VersionSettings

/**
 * The back office's settings of the augmented reality marker, as the version sync stored them:
 * the link to the printable marker and the settings row that holds the address shown for it.
 */
class ServerConfig private constructor(
    /** The version settings the marker's values come from. */
    val markerSettings: VersionSettings
) {
    /** The link to the printable marker; empty when the back office gave none. */
    val markerLink: String
        get() = markerSettings.markerUrl ?: ""

    companion object {
        /** The settings stored now, or the sync's defaults before the first version sync. */
        fun get(): ServerConfig = ServerConfig(DataLayer.settings())
    }
}
