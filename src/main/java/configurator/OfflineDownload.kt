package configurator

/** The download of the whole catalogue for use without connection. */
object OfflineDownload {
    /** How the settings offer it: not at all, still to do, or done. */
    enum class Visibility {
        HIDDEN,
        ENABLED,
        DISABLED,
    }
}
