/*
 * Declares what the hosting application supplies to the configurator: schedulers and a dispatcher,
 * settings read by flag or numeric key, effect colours, camera and axis values, file export and
 * error reporting. AppController holds one implementation and reads its settings through it. Its
 * companion copies many FeatureFlag values into ModelConfiguration in notifySettingsChanged, so
 * code that reads ModelConfiguration sees a flag only as of the last such call. A few members have
 * defaults. The default data() goes back through AppController.getInstance(), so it throws until
 * the controller's instance is set.
 */
package app.controller

import app.engine.camera.ConfiguratorCamera
import app.engine.camera.CameraInput
import app.download.ScreenshotBuilder
import app.editor.PoiUiConfig
import app.function.Action
import app.project.persistence.SendMode
import app.sync.DataRequirement
import app.features.FeatureProvider
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D
import app.engine.Renderer
import kotlinx.coroutines.CoroutineDispatcher
import com.badlogic.gdx.graphics.Pixmap
import engagement.UserEngagement
import errors.SplashView
import io.reactivex.Scheduler
import sensors.SensorListener
import sensors.Sensors
import scene.build.ProcessingState
import app.render.CameraSettings
import java.io.File
import java.math.BigDecimal
import quotes.Quote

/**
 * Interface implemented by the application itself.
 */
interface AppImplementation : SplashView {

    /**
     * AppController.mainThreadScheduler returns this scheduler unchanged.
     */
    val flowState: Scheduler

    /**
     * The companion's orCreateCachedJson reads this once and keeps the value until
     * onLanguageChanged clears the cache, so a later change here shows only after a language
     * change.
     */
    val model: SendMode

    val preferences: CoroutineDispatcher

    /**
     * AppController.getDataRequirement returns this value unchanged.
     */
    val tracker: DataRequirement

    val toolbarState: CameraSettings

    /**
     * Screen sections passed, any number at once, to showSections.
     */
    enum class Section {
        BOOKMARKS,
        CART,
        CATEGORY_CHILDREN,
        PART_CHOOSER_SELECTION,
        PRICE_CONFIGURABLE,
        PROJECTS,
        SETTINGS,
    }

    val catalogAccess: FeatureProvider?

    fun showSections(vararg sections: Section)

    fun query(type: SensorListener, vararg params: SensorListener.Sensor?): Sensors?

    val cameraMode: ConfiguratorCamera.AnimationMode

    /**
     * Value of a numeric setting, or null; AppController.getPrice forwards here with no fallback,
     * so each caller must handle null.
     */
    fun computePrice(setting: NumericSetting): BigDecimal?

    fun logMessage(message: String, lowPriority: Boolean)

    fun saveFile(file: File, large: Boolean)

    fun exportFile(format: Pixmap, name: String, folder: String, isRecap: Boolean): File

    /**
     * AppController.exportFileTo passes its arguments through unchanged and returns this file.
     */
    fun exportFileTo(format: Pixmap, destination: File, name: String, generatePrecise: Boolean): File

    val layout: ScreenshotBuilder.Preset

    val screenSize: Vector2

    val selectionCount: Int

    val pointCount: Int

    fun hasFeature(feature: String): Boolean

    fun flush()

    /** How the app asks for the user's engagement (a rating, the store's feedback); null for none. */
    fun getUserEngagement(): UserEngagement? = null

    /** Told when the configurator has loaded what it shows. */
    fun onConfiguratorReady() {}

    /** Whether a configurator screen's presenter is attached. */
    fun hasPresenter(): Boolean = false

    /** Whether the user confirmed what the screen asks before going on; true when nothing is asked. */
    fun checkConfirmation(): Boolean = true

    /**
     * AppController.reportError always passes fading as true, and calls showError afterwards only
     * for a fatal report.
     */
    fun reportError(t: Throwable, fading: Boolean)

    fun wrapError(t: Throwable): Throwable

    fun addUpdateListener(listener: ProcessingState.WaitingDialogType)

    fun notifyUpdate(type: ProcessingState.WaitingDialogType, action: Action, error: Boolean)

    /**
     * Called with one of the EffectType values declared below.
     */
    fun getEffectColor(type: EffectType): Color

    fun dispose()

    fun setFilterKeys(keys: List<String>)

    val dimensionMode: DimensionDisplayMode
    val unitDisplayMode: DimensionDisplayMode
    val viewMode: Mode3d
    /**
     * updateFurnitureHiding takes its mode from ApiRouter's current endpoint, not from this
     * property.
     */
    val apiMode: ApiMode
    val licenseState: Renderer.Quality
    /**
     * ModelConfiguration.isI3DBEnabled is set from the IS_I3DB_ENABLED flag, not from this
     * property.
     */
    val isI3dbEnabled: Boolean
    val editState: ProcessingState
    /**
     * Sets ModelConfiguration.isARAvailable in updateArFlags and is the whole answer of
     * AppController.isCameraPermissionRequired.
     */
    val isArEnabled: Boolean
    val isOnline: Boolean
    /**
     * Read by AppController.isInitialized and by the default isLoaded above, which return it as
     * is.
     */
    val isActive: Boolean

    /** Whether the implementation has loaded, so the configurator's caches may be touched: while it is active. */
    val isLoaded: Boolean
        get() = isActive
    val isInteractive: Boolean
    val origin: Vector3
    val scale: Float
    val markerCenter: Model3D.MarkerCenter
    val axisAlignment: Model3D.AxisPosition
    val axisOrientation: Model3D.AxisPosition
    val axisPosition: Model3D.AxisPosition
    /**
     * Read only once, on first use of the companion's lazy modularToolbar; isUsing3DToolbar uses
     * it for modular configurations while in-app modular config is off, and later changes here are
     * not seen.
     */
    val toolbar: PoiUiConfig
    /**
     * Read only once into the lazy defaultToolbar, which isUsing3DToolbar uses for configurations
     * that neither force POI nor are modular.
     */
    val defaultToolbarState: PoiUiConfig

    val zoom: Float
    val target: Vector3

    fun layoutRects(top: Rectangle, bottom: Rectangle, views: Rectangle)
    val aspectRatio: Float
    fun refresh()
    /**
     * Backs AppController's isEnabled and isFeatureEnabled. Flags copied into ModelConfiguration
     * change there only on the next notifySettingsChanged, while ENABLE_CACHED_JSON and
     * ENABLE_STORE_MODE are asked here at every call.
     */
    fun isSettingEnabled(flag: FeatureFlag): Boolean
    val inputMode: CameraInput.Sensibility

    /**
     * Boolean settings read through [isSettingEnabled].
     */
    enum class FeatureFlag {
        APPLY_SHADES_EVERYWHERE_BY_MODULE_ONLY,
        APPLY_EVERYWHERE_SHADE_TOGGLE_DEFAULT_STATE,
        ARE_ACCESSORY_SECTIONS_ENABLED,
        ARE_DATASHEET_WEB_LINKS_ENABLED,
        ARE_PRICES_ENABLED,
        ARE_PROJECTS_ENABLED,
        CLOSE_TOOLBOX_ON_CONFIGURATION_EVENT,
        DISABLE_POI_MOBILITY,
        DISPLAY_ACCESSORIES_IN_RECAP,
        DISPLAY_ACCESSORIES_BEFORE_SHADES_IN_RECAP,
        DISPLAY_ACCESSORY_CATEGORIES_IN_CHOOSERS,
        DISPLAY_CONFIGURATOR_CATALOG_IN_FULLSCREEN,
        DISPLAY_CONFIGURATOR_CHOOSERS_IN_FULLSCREEN,
        DISPLAY_DIMENSIONS_IN_METERS,
        DISPLAY_NON_CONFIGURABLE_ACCESSORIES_IN_RECAP,
        DISPLAY_NON_CONFIGURABLE_SHADES_IN_RECAP,
        DISPLAY_SHADE_CATEGORIES_IN_CHOOSERS,
        DISPLAY_SHADE_FAMILY_IN_CHOOSERS,
        DISPLAY_SHADE_REF_IN_CHOOSERS,
        ENABLE_ACCESSORY_CHANGE_ON_MULTISELECTION,
        ENABLE_ADVANCED_SELECTION_EFFECT,
        ENABLE_APPLY_EVERYWHERE_SHADE_TOGGLE,
        ENABLE_ALIGNMENT_FROM_BEHIND,
        ENABLE_ANTIALIAS,
        ENABLE_APPROXIMATIVE_ACCESSORY_MATCHING,
        ENABLE_AUTO_HELP_IN_AR,
        ENABLE_AUTOMATIC_TESTS,
        ENABLE_CAMERA_COLLISION,
        ENABLE_CATALOG_ACCESS_CHOOSER,
        ENABLE_CATALOG_OPENING_HINT,
        /**
         * isCatalogAccessChooserEnabled needs both this flag, read live, and the copied
         * ENABLE_CATALOG_ACCESS_CHOOSER.
         */
        ENABLE_CACHED_JSON,
        ENABLE_CONFIGURATOR_ALBUM,
        ENABLE_CONFIGURATOR_BANNER_RECAP,
        ENABLE_CONFIGURATOR_BOTTOM_UI,
        ENABLE_CONFIGURATOR_BOOKMARKS,
        ENABLE_CONFIGURATOR_DATASHEET,
        ENABLE_CONFIGURATOR_DIMENSIONS_ORIENTATIONS,
        ENABLE_CONFIGURATOR_FURNITURE_DUPLICATE,
        ENABLE_CONFIGURATOR_FURNITURE_REPLACE,
        ENABLE_CONFIGURATOR_IN_APP_CONFIG,
        /**
         * Through its ModelConfiguration copy, this picks the fixed add-only POI toolbar over
         * toolbar for modular configurations.
         */
        ENABLE_CONFIGURATOR_IN_APP_MODULAR_CONFIG,
        ENABLE_CONFIGURATOR_IN_APP_POI,
        ENABLE_CONFIGURATOR_IN_APP_SEPARATED_CONFIG,
        ENABLE_CONFIGURATOR_NAVIGATION,
        ENABLE_CONFIGURATOR_PRICE_DETAILS_POPUP,
        ENABLE_CONFIGURATOR_VIDEOS,
        ENABLE_DEBUG_DOWNLOAD,
        ENABLE_DIRECT_SEND,
        ENABLE_DIRECT_SEND_WITHOUT_RECAP,
        ENABLE_FLOOR_LAYOUT_GENERATION,
        ENABLE_FURNITURE_ADJUSTMENT,
        ENABLE_INTERNAL_SCREENSHOTS,
        ENABLE_INTRODUCTIVE_VIDEO,
        ENABLE_LAST_FURNITURE_DELETION,
        ENABLE_MAGNETISM,
        ENABLE_METRICS_DISPLAY,
        ENABLE_MULTI_SELECTION,
        ENABLE_NO_PRICE_WARNING,
        ENABLE_POIC_AT_STARTUP,
        ENABLE_POIC_BUTTON,
        ENABLE_PROJECT_SAVING_AUTOMATIC,
        ENABLE_PROJECT_SAVING_PROMPT_SINGLE_PRODUCT,
        ENABLE_PROJECT_SIMPLIFIED_CREATION,
        ENABLE_SCENE_SCALE,
        ENABLE_SELECTION_GRID,
        ENABLE_SHADE_CHANGE_ON_MULTISELECTION,
        ENABLE_SHADE_SPRINGBOARD,
        ENABLE_STORE_MODE,
        ENABLE_SYSTEMATIC_UPDATE_SUGGESTION,
        ENABLE_THEME_BUTTON,
        ENABLE_THEME_SEARCH,
        ENTER_CONFIG_WITH_LONG_PRESS,
        HIDE_EMPTY_CATEGORIES,
        HIDE_PARTS_TARGETS,
        HIDE_PRICE_DETAILS,
        IGNORE_NON_OVERRIDABLE_ZONE_FOR_PRICE,
        IS_A_SMARTPHONE,
        IS_CART_ENABLED,
        IS_DRACO_ENABLED,
        IS_I3DB_ENABLED,
        LINK_SHADE_PRICE_TO_FURNITURE_OPTION,
        NEEDS_3D_TUTORIAL,
        /**
         * Copied into ModelConfiguration.isVuforiaDataNeeded by updateArFlags.
         */
        NEEDS_VUFORIA_DATA,
        /**
         * When on, updateScreenshotFlags also loads the two empty-scene texts from the model into
         * ModelConfiguration; when off they keep their last values.
         */
        SCREENSHOT_GENERATOR_ENABLED,
        SCREENSHOT_GENERATOR_TRANSPARENT_SCREENSHOTS,
        SORT_RECAP_ACCESSORIES_LEFT_TO_RIGHT,
    }

    /**
     * Numeric settings read through [computePrice].
     */
    enum class NumericSetting {
        CAMERA_FLOOR_HEIGHT,
        CAMERA_FOV_FACTOR,
        CAMERA_INITIAL_POSITION_FACTOR,
        CAMERA_INITIAL_VIEW_ANGLE_HORIZONTAL,
        CAMERA_INITIAL_VIEW_ANGLE_VERTICAL,
        CONFIGURATOR_SELECTION_MAIN_EFFECT_SCALE,
        CONFIGURATOR_SELECTION_SECONDARY_EFFECT_SCALE,
        CONFIGURATOR_TOOLBOX_ANIM_DURATION,
        DAYS_BEFORE_OUTDATED_CACHE,
        DAYS_BEFORE_REFRESH_SUGGESTION,
        DEMO_ROTATION_DELAY,
        DEMO_ROTATION_TIME_1_TURN,
        SCREENSHOTATOR_SIZE_HEIGHT,
        SCREENSHOTATOR_SIZE_WIDTH,
        SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL,
        SCREENSHOTATOR_VIEW_ANGLE_VERTICAL,
        SCREENSHOTATOR_FOV_FACTOR,
    }

    /**
     * Effects whose colour is given by [getEffectColor].
     */
    enum class EffectType {
        SELECTION_MAIN,
        SELECTION_SECONDARY,
        POIC_ADD_BACK,
        POIC_ADD_FRONT,
        POIC_MODULAR_ADD_BACK,
        POIC_MODULAR_ADD_FRONT,
        POIC_SHADE_BACK,
        POIC_SHADE_FRONT,
        POIC_CONFIG_BACK,
        POIC_CONFIG_FRONT,
        POIC_SELECT_BACK,
        POIC_SELECT_FRONT,
        POIC_MODULAR_SELECT_BACK,
        POIC_MODULAR_SELECT_FRONT,
        POINT_CLOUD,
    }

    /** The back-office format the quotes are sent in. */
    fun getQuoteStyle(): Quote.Style

    /** The configurator's working state (its session and project), as the app controller holds it. */
    fun data(): configurator.ConfiguratorState = AppController.getInstance().data()

    /** The configurator's shade toggles (apply everywhere). */
    val toggleController: ToggleController get() = ToggleController

    /** The settings switched from the configurator's screens (auto help). */
    val settingsController: SettingsController get() = SettingsController
}
