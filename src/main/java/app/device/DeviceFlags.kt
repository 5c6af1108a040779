package app.device

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input

/** What the device can do (its GPU level) and how it stands. */
object DeviceFlags {
    /** The rendering level the device supports; each has its own shader sources. */
    enum class Level {
        LOW, MEDIUM, HIGH
    }

    /**
     * The device stands in portrait when held the natural way, so the camera's landscape frames
     * reach the screen turned a quarter.
     */
    @JvmStatic
    fun isRotated(): Boolean = Gdx.input.nativeOrientation == Input.Orientation.Portrait

    /**
     * The device's camera is mounted the other way round (its frames arrive turned half a turn), so
     * the screen rotation that shows the view upside down is the other one (`ScreenTransform`).
     */
    @JvmStatic
    var isAltOrientation: Boolean = false

    /** A 3D feature screen (lighting, shadow, fresnel) is running; each sets it on start and clears it on stop. */
    @JvmField
    var featureActive: Boolean = false

    /** The flags, for Java callers. */
    @JvmStatic
    fun get(): DeviceFlags = this
}
