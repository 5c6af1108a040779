/*
 * Answers the configurator engine's AppImplementation queries from Android resources, stored
 * preferences and a statically held current activity. Resource-backed values are read again on
 * each access. Vectors come from fraction resources. Enum choices come from integer resources
 * matched against resolved resource keys, with a fixed fallback. Preference-backed values are read
 * by string key each time, and ordinal settings fall back to a default when out of range. The
 * companion's activity is needed for the camera permission request and for opening the store
 * listing; while it is null, those do nothing.
 */
package app.configurator

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.IntegerRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.camera.CameraSettingsCache
import app.controller.AppImplementation
import quotes.Quote
import app.function.Action
import app.download.ScreenshotBuilder
import app.editor.PoiUiConfig
import app.engine.Renderer
import app.engine.camera.CameraInput
import app.engine.camera.ConfiguratorCamera
import errors.ErrorMapper
import app.features.FeatureProvider
import com.badlogic.gdx.graphics.Pixmap
import app.network.NetworkState
import app.preferences.AppPreferences
import app.project.persistence.SendMode
import sensors.SensorListener
import sensors.Sensors
import app.render.CameraSettings
import app.settings.DimensionModeSetting
import app.settings.ScreenshotPresetSetting
import app.sync.DataRequirement
import app.strings.StringResolvers
import app.messages.MessageDisplayers
import app.ui.PermissionHelper
import app.ui.StoreLauncher
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D
import errors.CodedException
import java.io.File
import java.lang.ref.SoftReference
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.HttpException
import scene.build.ProcessingState
import platform.ResourceKeys
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Each instance keeps only its context and one camera settings cache. All other answers are
 * computed per call, so preference changes show up on the next read.
 */
open class TalrerelSettings(val appContext: Context) : AppImplementation {

    /**
     * Always true, since `enabled` is a constant true.
     */
    override val isActive: Boolean
        get() = enabled

    /**
     * No feature provider is offered; callers always get null.
     */
    override val catalogAccess: FeatureProvider?
        get() = null

    val enabled = true

    /**
     * Maps the integer stored in [i] to an axis position, falling back to the center
     */
    fun axisPosition(@IntegerRes i: Int): Model3D.AxisPosition {
        // The three position ids become keys through `ResourceKeys.resolve`, and the value of
        // integer resource `i` is looked up among them. For example, if that value equals the key
        // resolved for `inn_furniture_position_front`, the result is FRONT; a value matching no
        // key gives CENTER. If two ids resolve to the same key, `mapKeys` keeps the later entry.
        // The map is rebuilt on every call.
        val context = appContext
        val result = mapOf(
            R.integer.inn_furniture_position_back to Model3D.AxisPosition.BACK,
            R.integer.inn_furniture_position_center to Model3D.AxisPosition.CENTER,
            R.integer.inn_furniture_position_front to Model3D.AxisPosition.FRONT
        )
            .mapKeys { ResourceKeys.resolve(it.key, context.resources) }
            .getOrElse(
                context.resources.getInteger(i),
            ) { Model3D.AxisPosition.CENTER }

        return result
    }

    /**
     * Holds one activity for the whole process, shared by every instance. `isInteractive` and
     * `refresh` read it at call time.
     */
    companion object ConfiguratorCompanion {

        /**
         * The current activity instance
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var activity: AppCompatActivity? = null

        /**
         * Static for Java callers. Passing null makes `isInteractive` return false and `refresh`
         * do nothing.
         */
        @JvmStatic
        fun setActivity(w: AppCompatActivity?) {
            activity = w
        }
    }

    /**
     * Cache the camera settings
     */
    val cache = CameraSettingsCache()

    /**
     * Returns the same cache object on every read, so changes made through it persist for this
     * instance.
     */
    override val toolbarState: CameraSettings
        get() = cache

    /**
     * Current light direction
     */
    final override val origin: Vector3
        get() {
            // Each component is read from its own fraction resource with references resolved,
            // light direction 1, 2 and 3 giving x, y and z. A new vector is built on each access.
            val s1 = appContext
            val typedValue = TypedValue()
            s1.resources.getValue(R.fraction.inn_light_direction_1, typedValue, true)
            val f = typedValue.getFloat()

            val typedValue2 = TypedValue()
            s1.resources.getValue(R.fraction.inn_light_direction_2, typedValue2, true)
            val f2 = typedValue2.getFloat()

            val typedValue3 = TypedValue()
            s1.resources.getValue(R.fraction.inn_light_direction_3, typedValue3, true)
            val f3 = typedValue3.getFloat()

            return Vector3(f, f2, f3)
        }

    /**
     * Luminosity preference
     */
    final override val scale: Float
        get() = AppPreferences.getFloat(
            appContext,
            "LUMINOSITY_VALUE"
        )

    /**
     * Saturation preference
     */
    final override val zoom: Float
        get() = AppPreferences.getFloat(appContext, "SATURATION_VALUE")

    override fun dispose() {}

    /**
     * Returns true only when CAMERA is already granted. Otherwise it registers a message callback
     * under request code 1564, starts the system request and returns false. The user's answer
     * reaches the activity later, so a caller sees the grant only by reading this again.
     */
    final override val isInteractive: Boolean get() {
        val currentActivity = activity
        var granted = false
        if (currentActivity != null) {
            // Shown once the camera permission is granted
            val onCameraGranted: () -> Unit = {
                val context: Context = currentActivity
                val text = StringResolvers.resolver
                    ?.getString(context, R.string.permission_granted_camera_photo)
                    ?: context.getString(R.string.permission_granted_camera_photo)
                val toastHandler = MessageDisplayers.displayer
                if (toastHandler != null) {
                    // A displayer set on MessageDisplayers takes precedence; otherwise a long
                    // Android Toast is shown. The text likewise prefers `StringResolvers.resolver`
                    // over the plain string resource.
                    toastHandler.show(context, text, false)
                } else {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
                }
            }

            // Check camera permission
            PermissionHelper.CALLBACKS.remove(1564)
            // Both maps are cleared before deciding. So a granted permission leaves no callback
            // under 1564, and a new request replaces any earlier one.
            PermissionHelper.heldCallbacks.remove(1564)
            if (PermissionHelper.hasPermission(currentActivity, Manifest.permission.CAMERA)) {
                granted = true
            } else {
                // Also held strongly, so the lambda is not collected before the permission result
                // arrives.
                PermissionHelper.CALLBACKS[1564] = SoftReference(onCameraGranted)
                PermissionHelper.heldCallbacks[1564] = onCameraGranted

                ActivityCompat.requestPermissions(
                    currentActivity, arrayOf(Manifest.permission.CAMERA),
                    1564,
                )
            }
        }

        return granted
    }

    override fun flush() {
        // `flush` never completes normally in this class; every call throws.
        throw IllegalStateException("Cannot load something in the Talrerel configurator without starting it first")
    }

    final override val pointCount: Int
        get() = computeThreadCount(appContext, 1, 4).toInt()

    override val apiMode: ApiMode
        get() = ApiMode.TALREREL

    /**
     * True only when AR is among the modes AppPreferences reports as available.
     */
    final override val isArEnabled: Boolean
        get() = AppPreferences
            .getAvailableModes(appContext)
            .contains(Mode3d.AR)

    override fun computePrice(preference: AppImplementation.NumericSetting): BigDecimal {
        TODO("not implemented")
    }

    final override val licenseState: Renderer.Quality
        get() {
            // The stored int is used as an ordinal into `Renderer.Quality`. A value equal to or
            // beyond the number of constants gives HIGH.
            val n = AppPreferences.getInt(appContext, "RENDERER_QUALITY")
            return if (Renderer.Quality.values().size <= n) Renderer.Quality.HIGH else Renderer.Quality.values()[n]
        }

    /**
     * HTTP failures become a CodedException carrying the status code, with the original as cause.
     * Any other throwable is returned unchanged.
     */
    final override fun wrapError(t: Throwable) = when (t) {
        is HttpException -> CodedException(t.code(), t)
        else -> t
    }

    override fun saveFile(n2: File, m: Boolean) {
        TODO("Not yet implemented")
    }

    override fun addUpdateListener(dialogType: ProcessingState.WaitingDialogType) {
        TODO("not implemented")
    }

    override fun notifyUpdate(
        dialogType: ProcessingState.WaitingDialogType,
        callback: Action,
        cancelable: Boolean,
    ) {
        TODO("not implemented")
    }

    override fun reportError(error: Throwable, shouldLog: Boolean) {
        // Errors are logged only when `shouldLog` is set; otherwise the call has no effect.
        if (shouldLog) {
            Log.e("TalrerelError", error.localizedMessage, error)
        }
    }

    override fun logMessage(message: String, isLong: Boolean) {
        TODO("not implemented")
    }

    /**
     * Read from the CONFIGURATION_MAX_COUNT preference on each access.
     */
    final override val selectionCount: Int
        get() = AppPreferences
            .getInt(appContext, "CONFIGURATION_MAX_COUNT")

    /**
     * Coroutines dispatched here run on the Android main thread, the same thread as the Rx
     * scheduler below.
     */
    final override val preferences: CoroutineDispatcher
        get() = Dispatchers.Main

    final override val flowState: Scheduler
        get() = AndroidSchedulers.mainThread()

    /**
     * The current preset setting's value is cast. A value that is not a Preset throws
     * ClassCastException.
     */
    override val layout: ScreenshotBuilder.Preset
        get() = ScreenshotPresetSetting.current(appContext).value as ScreenshotBuilder.Preset

    /**
     * The x, y and z properties each read their own value resource through `axisPosition`, so each
     * falls back to CENTER on its own.
     */
    final override val axisAlignment: Model3D.AxisPosition
        get() = axisPosition(R.integer.inn_furniture_position_x_value)

    final override val axisPosition: Model3D.AxisPosition
        get() = axisPosition(R.integer.inn_furniture_position_y_value)

    override fun layoutRects(first: Rectangle, second: Rectangle, third: Rectangle) {
        TODO("not implemented")
    }

    /**
     * Opens the store listing for the current activity; with no activity set, nothing happens.
     */
    override fun refresh() {
        activity?.let {
            StoreLauncher.openStoreListing(
                it,
            )
        }
    }

    final override val axisOrientation: Model3D.AxisPosition
        get() = axisPosition(R.integer.inn_furniture_position_z_value)

    override val unitDisplayMode: DimensionDisplayMode
        get() = DimensionModeSetting.current(
            appContext,
        ).value as DimensionDisplayMode

    final override val target: Vector3
        get() = run {
            // Built like `origin`, from furniture offset fractions 1, 2 and 3 as x, y and z.
            val s1 = appContext
            val typedValue = TypedValue()
            s1.resources.getValue(R.fraction.inn_furniture_offset_1, typedValue, true)
            val f = typedValue.getFloat()

            val typedValue2 = TypedValue()
            s1.resources.getValue(R.fraction.inn_furniture_offset_2, typedValue2, true)
            val f2 = typedValue2.getFloat()

            val typedValue3 = TypedValue()
            s1.resources.getValue(R.fraction.inn_furniture_offset_3, typedValue3, true)
            val f3 = typedValue3.getFloat()

            Vector3(f, f2, f3)
        }

    /**
     * Reads the CONTRAST_VALUE preference, just as `scale` and `zoom` read LUMINOSITY_VALUE and
     * SATURATION_VALUE, each fetched anew on every access.
     */
    final override val aspectRatio: Float
        get() = AppPreferences.getFloat(
            appContext,
            "CONTRAST_VALUE",
        )

    final override val inputMode: CameraInput.Sensibility
        get() {
            // Same ordinal rule as `licenseState`, with MEDIUM for values at or past the number of
            // constants.
            val n = AppPreferences.getInt(appContext, "RENDERER_CAMERA_SENSIBILITY")
            return if (CameraInput.Sensibility.values().size <= n) CameraInput.Sensibility.MEDIUM else CameraInput.Sensibility.values()[n]
        }

    /**
     * Picks NONE, MODERATE or FULL by matching the animation mode value resource against the
     * resolved keys, as `axisPosition` does. A value matching no key gives FULL.
     */
    final override val cameraMode: ConfiguratorCamera.AnimationMode
        get() = mapOf(
            R.integer.inn_configurator_camera_animation_mode_none to ConfiguratorCamera.AnimationMode.NONE,
            R.integer.inn_configurator_camera_animation_mode_moderate to ConfiguratorCamera.AnimationMode.MODERATE,
            R.integer.inn_configurator_camera_animation_mode_full to ConfiguratorCamera.AnimationMode.FULL,
        )
            .mapKeys { ResourceKeys.resolve(it.key, appContext.resources) }
            .getOrElse(
                appContext.resources.getInteger(
                    R.integer.inn_configurator_camera_animation_mode_value,
                ),
            ) { ConfiguratorCamera.AnimationMode.FULL }

    /**
     * Projects are always sent by mail here.
     */
    override val model: SendMode
        get() = SendMode.MAIL

    override val defaultToolbarState: PoiUiConfig
        get() = TODO("not implemented")

    override val toolbar: PoiUiConfig
        get() = TODO("not implemented")

    override val isOnline: Boolean
        get() = NetworkState.isOnline(appContext)

    override val dimensionMode: DimensionDisplayMode
        get() {
            // Reads the mode from the `inn_dimension_mode` resource, not from the setting
            // `unitDisplayMode` uses. A null value throws NullPointerException at the `!!`.
            return DimensionModeSetting.fromResource(
                appContext,
                R.integer.inn_dimension_mode,
            ).value!! as DimensionDisplayMode
        }

    override val isI3dbEnabled: Boolean
        get() = TODO("not implemented")

    override fun hasFeature(value: String): Boolean {
        TODO("not implemented")
    }

    override fun isSettingEnabled(preference: AppImplementation.FeatureFlag): Boolean {
        // The flags the settings list reads, answered as the configurator platform answers them.
        return when (preference) {
            AppImplementation.FeatureFlag.ENABLE_STORE_MODE -> AppPreferences.getBoolean(appContext, "STORE_MODE")
            // Cached JSON is on when either resource flag is true, so a public app uses it
            // whatever `use_cached_json` says.
            AppImplementation.FeatureFlag.ENABLE_CACHED_JSON ->
                appContext.resources.getBoolean(R.bool.use_cached_json) ||
                    appContext.resources.getBoolean(R.bool.is_public_app)
            else -> TODO("not implemented")
        }
    }

    override fun getEffectColor(preference: AppImplementation.EffectType): Color {
        TODO("not implemented")
    }

    final override val screenSize: Vector2
        get() = run {
            // The height fraction becomes x and the width fraction becomes y.
            val s = appContext
            val typedValue = TypedValue()
            s.resources.getValue(R.fraction.inn_whitepage_size_height, typedValue, true)
            val f = typedValue.getFloat()

            val typedValue2 = TypedValue()
            s.resources.getValue(R.fraction.inn_whitepage_size_width, typedValue2, true)
            val f2 = typedValue2.getFloat()

            Vector2(f, f2)
        }

    override fun exportFile(pixmap: Pixmap, path: String, fileName: String, png: Boolean): File {
        TODO("not implemented")
    }

    override fun showSections(vararg sections: AppImplementation.Section) {
        TODO("not implemented")
    }

    override fun exportFileTo(pixmap: Pixmap, file: File, path: String, png: Boolean): File {
        TODO("not implemented")
    }

    /**
     * Nine resource ids map to the center and the compass positions. The marker position value
     * resource picks one, and any unmatched value gives CENTER.
     */
    final override val markerCenter: Model3D.MarkerCenter
        get() = mapOf(
            R.integer.inn_marker_position_center to Model3D.MarkerCenter.CENTER,
            R.integer.inn_marker_position_n to Model3D.MarkerCenter.NORTH,
            R.integer.inn_marker_position_ne to Model3D.MarkerCenter.NORHT_EAST,
            R.integer.inn_marker_position_e to Model3D.MarkerCenter.EAST,
            R.integer.inn_marker_position_se to Model3D.MarkerCenter.SOUTH_EAST,
            R.integer.inn_marker_position_s to Model3D.MarkerCenter.SOUTH,
            R.integer.inn_marker_position_sw to Model3D.MarkerCenter.SOUTH_WEST,
            R.integer.inn_marker_position_w to Model3D.MarkerCenter.WEST,
            R.integer.inn_marker_position_nw to Model3D.MarkerCenter.NORTH_WEST,
        )
            .mapKeys { ResourceKeys.resolve(it.key, appContext.resources) }
            .getOrElse(
                appContext.resources.getInteger(
                    R.integer.inn_marker_position_value,
                ),
            ) { Model3D.MarkerCenter.CENTER }

    override val editState: ProcessingState
        get() = TODO("not implemented")

    override fun query(key: SensorListener, vararg args: SensorListener.Sensor?): Sensors {
        TODO("not implemented")
    }

    override val viewMode: Mode3d get() {
        TODO("not implemented")
    }

    override val tracker: DataRequirement
        get() = TODO("not implemented")

    /**
     * Errors passed here are dropped; in this class only `reportError` logs.
     */
    override fun showError(error: ErrorMapper.ErrorMessage) {}

    /**
     * Filter keys are ignored by this implementation.
     */
    override fun setFilterKeys(values: List<String>) {}

    /** The quote style the resources choose (quote_style_value); any other value than Ecolix's is SPI. */
    override fun getQuoteStyle(): Quote.Style =
        if (appContext.resources.getInteger(R.integer.quote_style_value) == appContext.resources.getInteger(R.integer.quote_style_ecolix))
            /**
             * The comparison is by value, so any resource id holding the same integer as
             * `quote_style_ecolix` selects ECOLIX_PROJECT.
             */
            Quote.Style.ECOLIX_PROJECT
        else Quote.Style.SPI_PROJECT
}
