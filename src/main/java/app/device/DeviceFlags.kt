package app.device

/** What the device's GPU can do. */
object DeviceFlags {
    /** The rendering level the device supports; each has its own shader sources. */
    enum class Level {
        LOW, MEDIUM, HIGH
    }
}
