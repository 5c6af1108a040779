package app.device

import app.color.ColorSource
import app.observable.ObservableValue
import app.assets.AppAssetLoaders
import app.assets.AssetGateway
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import math.Vector32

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

    /** The flags under the scene's name for them. */
    @JvmStatic
    fun getInstance(): DeviceFlags = this

    /** The lighting level the scene is drawn with (`SetLightCommand`). */
    @JvmField
    var level: Level = Level.HIGH

    /**
     * The image adjustments of the drawn scene (`SetImageAdjustmentCommand`), uniforms of the
     * shaders (`ShaderUniformKeys`): saturation and contrast 1 leave it as it is, and the
     * luminosity [color] is added (0 leaves it).
     */
    @JvmField
    var saturation: Float = 1f

    @JvmField
    var contrast: Float = 1f

    @JvmField
    val color: Vector32 = Vector32()

    /** The point the white page's mask is centred on (`MaskCommand`). */
    @JvmField
    val vector: Vector32 = Vector32()

    /** The id (`ScreenManager.register`) of the screen shown, -1 before the first. */
    var currentScreen: Int = -1

    /** How selected objects are highlighted: sets the selection's highlight mode and tells its subscribers. */
    @JvmStatic
    fun setMode(mode: ColorSource.HighlightMode) {
        (ColorSource.highlightMode as ObservableValue.Holder<ColorSource.HighlightMode>).value = mode
        ColorSource.highlightMode.emit(mode)
    }

    /**
     * The camera frames of the RGBA background are uploaded to a texture of their own size
     * (`BackgroundRenderer`); no device here asks for another upload path.
     */
    @JvmStatic
    fun useRgbaUpload(): Boolean = false

    /** Holds the asset of the request once more (the engine's asset gateway); match each with [release]. */
    fun acquire(request: app.asset.AssetRequest): Any = assets.acquire(request)

    /** Lets go of the asset of the request once. */
    fun release(request: app.asset.AssetRequest) {
        assets.release(request)
    }

    /** The scene changed: asks for a new frame (the view renders on request). */
    fun refresh() {
        Gdx.graphics?.requestRendering()
    }

    /** Stand-in: the device's AR session starts its tracking over. There is no AR runtime here. */
    fun resetTracking() {
    }
    private var gateway: AssetGateway? = null

    /**
     * The engine's asset gateway (`AssetGateway`): the one the 3D view sets when it starts, else one
     * over the app's files with the app's loaders (`AppAssetLoaders`), made on first use.
     */
    @JvmStatic
    var assets: AssetGateway
        get() = gateway ?: AppAssetLoaders.createGateway().also { gateway = it }
        set(value) {
            gateway = value
        }

    /** The asset gateway, under the name the asset loaders use. */
    @JvmStatic
    fun instance(): AssetGateway = assets
}
