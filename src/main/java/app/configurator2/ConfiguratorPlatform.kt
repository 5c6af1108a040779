/*
 * Reads the app's tunable settings from Android resources and stored preferences and turns them
 * into engine values: BigDecimals, libGDX colors, enum choices and UI layout rectangles. It also
 * routes engine requests to whichever screen is currently attached, such as toasts, errors,
 * waiting dialogs, sensors, file sharing and launching the visualization screen. Screens must call
 * attach when they come forward and detach when destroyed, because most UI methods read the
 * references those two calls keep. Without an attached activity or presenter, many requests are
 * dropped quietly, while query and flush throw.
 */
package app.configurator2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.util.Log
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.BoolRes
import androidx.annotation.FractionRes
import androidx.annotation.IntegerRes
import androidx.appcompat.app.AppCompatActivity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.ConfiguratorActivity
import com.talrerel.osmose.android.activities.LinkActivity
import com.talrerel.osmose.android.activities.VisualizationActivityLandscape
import com.talrerel.osmose.android.activities.VisualizationActivityPortrait
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.ScreenshotatorFragment
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.DirectSenderStyle
import com.talrerel.osmose.android.util.TalrerelFileProvider
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import app.display.DisplayPrefs
import app.editor.PoiUiConfig
import engagement.UserEngagement
import errors.ErrorMapper
import app.function.Action
import java.io.File
import java.lang.ref.WeakReference
import java.math.BigDecimal
import app.configurator.TalrerelSettings
import platform.ResourceKeys
import app.preferences.AppPreferences
import app.callbacks2.DismissWaitingDialogTask
import app.callbacks2.MainPresenter
import app.callbacks2.ShowWaitingDialogTask
import quotes.Quote
import com.badlogic.gdx.graphics.Pixmap
import scene.build.ProcessingState
import app.project.persistence.SendMode
import sensors.DeviceSensors
import sensors.SensorListener
import sensors.Sensors
import app.controller.AppImplementation
import app.controller.AppImplementation.FeatureFlag.*
import app.controller.AppImplementation.EffectType.*
import app.controller.AppImplementation.NumericSetting.*
import singleton.SingletonHolder
import app.ui.PermissionHelper
import app.ui.ResourceValues
import app.sync.DataRequirement
import tools.BuildFlags
import androidx.core.content.ContextCompat
import tools.LinkOpener
import tools.PixmapWriter
import utils.ResourceStrings

/**
 * Singleton bridge whose private constructor is reached only through the companion's
 * SingletonHolder, which supplies the Context. The five private fields are written only by attach
 * and detach.
 */
class ConfiguratorPlatform private constructor(private val context: Context) : TalrerelSettings(context) {
    /**
     * Set by every attach and cleared by detach only when it is the same activity. Toasts,
     * sensors, file saving, link opening and the configurator launch all depend on it.
     */
    private var currentActivity: AppCompatActivity? = null
    /**
     * Held weakly so the previous toast can be cancelled before a new one shows, without this
     * singleton keeping the old toast alive.
     */
    private var lastToast: WeakReference<Toast>? = null
    private var lastToastTime: Long = 0
    /**
     * Replaced only when a ConfiguratorActivity attaches. It is cleared on detach once its
     * activity is the one leaving, and the waiting dialogs and layout math need it.
     */
    private var presenter: MainPresenter? = null
    /**
     * The attached screen when it is a BaseActivity. It is kept separately from currentActivity so
     * section refreshes, error display and exports can use BaseActivity members.
     */
    private var currentBaseActivity: BaseActivity? = null

    /** The screens open, in front or under another, until destroyed: a section is drawn again on each (BaseActivity.showSection). */
    val openActivities = LinkedHashSet<Activity>()

    /**
     * Widens the resource int to Long and builds an exact BigDecimal with scale 0, so 300 becomes
     * 300, not 300.0.
     */
    fun integerDecimal(@IntegerRes res: Int): BigDecimal {
        return BigDecimal.valueOf(context.resources.getInteger(res).toLong())
    }

    /**
     * Each NumericSetting comes from one of three sources: an integer resource, a fraction
     * resource, or an int or double stored in preferences. The when is exhaustive over the enum,
     * so a new constant will not compile until it gets a branch here.
     */
    override fun computePrice(preference: AppImplementation.NumericSetting): BigDecimal = when (preference) {
        CAMERA_FOV_FACTOR -> integerDecimal(R.integer.configurator_camera_fov_factor)
        CAMERA_FLOOR_HEIGHT -> integerDecimal(R.integer.configurator_camera_floor_height)
        CAMERA_INITIAL_POSITION_FACTOR ->
            BigDecimal(DisplayPrefs.getDouble(context, "CONFIGURATOR_INITIAL_ZOOM"))
        CAMERA_INITIAL_VIEW_ANGLE_HORIZONTAL -> integerDecimal(R.integer.configurator_camera_angle_horizontal)
        CAMERA_INITIAL_VIEW_ANGLE_VERTICAL -> integerDecimal(R.integer.configurator_camera_angle_vertical)
        CONFIGURATOR_SELECTION_MAIN_EFFECT_SCALE ->
            fractionDecimal(R.fraction.inn_configurator_selection_main_effect_scale)
        CONFIGURATOR_SELECTION_SECONDARY_EFFECT_SCALE ->
            fractionDecimal(R.fraction.inn_configurator_selection_secondary_effect_scale)
        CONFIGURATOR_TOOLBOX_ANIM_DURATION -> integerDecimal(android.R.integer.config_longAnimTime)
        DAYS_BEFORE_OUTDATED_CACHE -> integerDecimal(R.integer.days_before_outdated_cache)
        DAYS_BEFORE_REFRESH_SUGGESTION -> integerDecimal(R.integer.days_before_cache_refresh_suggestion)
        DEMO_ROTATION_DELAY -> integerDecimal(R.integer.configurator_demo_rotation_delay)
        DEMO_ROTATION_TIME_1_TURN -> integerDecimal(R.integer.configurator_demo_time_for_1_turn)
        // The screenshot settings are read from preferences at every call, so a change in the
        // settings screen takes effect on the next read without restarting.
        SCREENSHOTATOR_FOV_FACTOR ->
            BigDecimal(AppPreferences.getInt(context, "SCREENSHOTATOR_FOV_FACTOR"))
        SCREENSHOTATOR_SIZE_HEIGHT ->
            BigDecimal(AppPreferences.getInt(context, "SCREENSHOTATOR_OUTPUT_HEIGHT"))
        SCREENSHOTATOR_SIZE_WIDTH ->
            BigDecimal(AppPreferences.getInt(context, "SCREENSHOTATOR_OUTPUT_WIDTH"))
        SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL ->
            BigDecimal(AppPreferences.getInt(context, "SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL"))
        SCREENSHOTATOR_VIEW_ANGLE_VERTICAL ->
            BigDecimal(AppPreferences.getInt(context, "SCREENSHOTATOR_VIEW_ANGLE_VERTICAL"))
    }

    /**
     * Queues the show task on the presenter's task stream. With no ConfiguratorActivity attached,
     * the request is dropped and no dialog appears.
     */
    override fun addUpdateListener(dialogType: ProcessingState.WaitingDialogType) {
        val presenter = this.presenter
        if (presenter != null) {
            presenter.tasks.onNext(ShowWaitingDialogTask(presenter, dialogType, null))
        }
    }

    /**
     * The animated flag is not passed on to the task; callback runs once the dialog is dismissed.
     */
    override fun notifyUpdate(dialogType: ProcessingState.WaitingDialogType, callback: Action, animated: Boolean) {
        // With no presenter, neither the dismiss task nor the callback is queued, so the callback
        // is never called in that case.
        val presenter = this.presenter
        if (presenter != null) {
            presenter.tasks.onNext(DismissWaitingDialogTask(presenter, dialogType))
            // Queued after the dismiss task, so it follows it in the stream's order.
            presenter.tasks.onNext(callback::call)
        }
    }

    override fun getEffectColor(preference: AppImplementation.EffectType): Color {
        val colorRes = when (preference) {
            SELECTION_MAIN -> R.color.selection_color_primary
            SELECTION_SECONDARY -> R.color.selection_color_secondary
            POIC_ADD_BACK -> R.color.poic_add_back_color
            POIC_ADD_FRONT -> R.color.poic_add_front_color
            POIC_MODULAR_ADD_BACK -> R.color.poic_modular_add_back_color
            POIC_MODULAR_ADD_FRONT -> R.color.poic_modular_add_front_color
            POIC_SHADE_BACK -> R.color.poic_shade_back_color
            POIC_SHADE_FRONT -> R.color.poic_shade_front_color
            POIC_CONFIG_BACK -> R.color.poic_config_back_color
            POIC_CONFIG_FRONT -> R.color.poic_config_front_color
            POIC_SELECT_BACK -> R.color.poic_select_back_color
            POIC_SELECT_FRONT -> R.color.poic_select_front_color
            POIC_MODULAR_SELECT_BACK -> R.color.poic_modular_select_back_color
            POIC_MODULAR_SELECT_FRONT -> R.color.poic_modular_select_front_color
            POINT_CLOUD -> R.color.color_control_activated
        }
        // The resource resolves to one packed int. For example, 0x80FF4000 gives red 1.0, green
        // 64/255 ≈ 0.251, blue 0 and alpha 128/255 ≈ 0.502 after the shifts below.
        val color = ContextCompat.getColor(context, colorRes)
        // Android colors are ARGB, libGDX expects RGBA components
        return Color(
            ((color shr 16) and 0xff) / 255.0f,
            ((color shr 8) and 0xff) / 255.0f,
            (color and 0xff) / 255.0f,
            ((color shr 24) and 0xff) / 255.0f
        )
    }

    /**
     * The map keys are resource ids whose values are resolved at call time and compared with
     * api_mode_value. getQuoteStyle, tracker, getUserEngagement and model use the same pattern.
     */
    override val apiMode: ApiMode get() {
        val values = linkedMapOf(R.integer.api_mode_homebyme to ApiMode.HOME_BY_ME)
        val resources = context.resources
        val value = resources.getInteger(R.integer.api_mode_value)
        // mapKeys turns each resource id into its resolved number. If two ids resolve to the same
        // number, the later entry in the linked map overwrites the earlier one.
        val resolved = values.mapKeys { ResourceKeys.resolve(it.key, resources) }
        // Any configured value that matches no known key falls back to TALREREL rather than
        // failing.
        return resolved[value] ?: ApiMode.TALREREL
    }

    /**
     * Resolves references through getValue(..., true), then goes through Float.toString so the
     * decimal keeps the float's short form: 0.1f becomes 0.1, not 0.100000001490116….
     */
    fun fractionDecimal(@FractionRes res: Int): BigDecimal {
        val value = TypedValue()
        context.resources.getValue(res, value, true)
        return BigDecimal(value.float.toString())
    }

    /**
     * Crash reporting and logcat are independent: an error can be recorded remotely, logged
     * locally, both, or neither, depending on the global flag and the log argument.
     */
    override fun reportError(e: Throwable, log: Boolean) {
        if (TalrerelApplication.crashReportingEnabled) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        if (log) {
            Log.e("TalrerelError", e.localizedMessage, e)
        }
    }

    /**
     * Without an attached activity the message is dropped. The toast work is posted to the UI
     * thread, and cancelling the last one keeps fast messages from stacking up.
     */
    override fun logMessage(message: String, longDuration: Boolean) {
        val activity: Activity? = currentActivity
        activity?.runOnUiThread {
            lastToast?.get()?.cancel()
            val toast = Toast.makeText(
                context,
                message,
                if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            )
            lastToast = WeakReference(toast)
            lastToastTime = System.currentTimeMillis()
            toast.show()
        }
    }

    /**
     * A value that matches neither mapped style falls back to SPI_PROJECT, which is also the
     * second mapped entry.
     */
    override fun getQuoteStyle(): Quote.Style {
        val values = linkedMapOf(
            R.integer.quote_style_ecolix to Quote.Style.ECOLIX_PROJECT,
            R.integer.quote_style_spi to Quote.Style.SPI_PROJECT
        )
        val resources = context.resources
        val value = resources.getInteger(R.integer.quote_style_value)
        val resolved = values.mapKeys { ResourceKeys.resolve(it.key, resources) }
        return resolved[value] ?: Quote.Style.SPI_PROJECT
    }

    /**
     * error() throws IllegalStateException when no screen is attached. The returned sensors are
     * bound to the activity current at call time.
     */
    override fun query(listener: SensorListener, vararg sensors: SensorListener.Sensor?): Sensors {
        val activity = currentActivity ?: error("Could not create sensors : no activity found")
        return DeviceSensors(activity, listener, *sensors)
    }

    /**
     * Prefers the attached BaseActivity. Otherwise it falls back to the presenter's activity only
     * once the presenter reports ready, and in any other case the error is not shown.
     */
    override fun showError(error: ErrorMapper.ErrorMessage) {
        val baseActivity = currentBaseActivity
        if (baseActivity != null) {
            baseActivity.showError(error)
            return
        }
        val presenter = this.presenter
        if (presenter != null && presenter.isReady()) {
            presenter.activity!!.showError(error)
        }
    }

    /**
     * Does nothing when the current screen is not a BaseActivity.
     */
    override fun showSections(vararg elements: AppImplementation.Section) {
        currentBaseActivity?.refresh(*elements)
    }

    /**
     * Resolves the download mode through the resource map, then lets the public-app flag narrow
     * it.
     */
    override val tracker: DataRequirement get() {
        val values = linkedMapOf(
            R.integer.download_mode_required_only to DataRequirement.REQUIRED,
            R.integer.download_mode_required_with_minimal_data to DataRequirement.REQUIRED_WITH_MINIMAL_DATA,
            R.integer.download_mode_required_with_photos to DataRequirement.REQUIRED_WITH_PHOTOS,
            R.integer.download_mode_all to DataRequirement.ALL
        )
        val resources = context.resources
        val value = resources.getInteger(R.integer.download_mode)
        val resolved = values.mapKeys { ResourceKeys.resolve(it.key, resources) }
        // An unmatched value yields ALL, which then passes the public-app check unchanged. For
        // example, REQUIRED_WITH_PHOTOS in a public app is returned as REQUIRED_WITH_MINIMAL_DATA.
        val mode = resolved[value] ?: DataRequirement.ALL
        // Public apps fall back to minimal data unless everything is downloaded
        if (boolResource(R.bool.is_public_app) && mode != DataRequirement.ALL) {
            return DataRequirement.REQUIRED_WITH_MINIMAL_DATA
        }
        return mode
    }

    /**
     * Viewer-only installs are forced to VIEWER whatever mode is stored in the display
     * preferences.
     */
    override val viewMode: Mode3d get() {
        if (TalrerelApplication.isViewerOnly(context)) {
            return Mode3d.VIEWER
        }
        return DisplayPrefs.getMode3d(context)
    }

    /**
     * Each line becomes a separate Crashlytics log entry. When crash reporting is off, the lines
     * are discarded.
     */
    override fun setFilterKeys(lines: List<String>) {
        if (TalrerelApplication.crashReportingEnabled) {
            for (line in lines) {
                FirebaseCrashlytics.getInstance().log(line)
            }
        }
    }

    /**
     * Resolves two resource ids through value maps, passing ALL_POI and NO_TOOLBAR as the fallback
     * arguments. toolbar and defaultToolbarState differ only in which pair of resources they pass.
     */
    fun poiUiConfig(@IntegerRes displayRes: Int, @IntegerRes toolbarRes: Int): PoiUiConfig {
        val display = ResourceValues.getValueForResource(
            context,
            displayRes,
            linkedMapOf(
                R.integer.configuration_display_add_and_shade_poi to PoiUiConfig.PoiMode.ADD_AND_SHADE_POI,
                R.integer.configuration_display_add_poi to PoiUiConfig.PoiMode.ONLY_ADD_POI,
                R.integer.configuration_display_full_poi to PoiUiConfig.PoiMode.ALL_POI,
                R.integer.configuration_display_no_poi to PoiUiConfig.PoiMode.NO_UI
            ),
            PoiUiConfig.PoiMode.ALL_POI
        )
        val toolbar = ResourceValues.getValueForResource(
            context,
            toolbarRes,
            linkedMapOf(
                R.integer.configuration_toolbar_display_circle_arc to PoiUiConfig.ToolbarLayout.CIRCLE_ARC,
                R.integer.configuration_toolbar_display_horizontal to PoiUiConfig.ToolbarLayout.HORIZONTAL,
                R.integer.configuration_toolbar_display_only_delete to PoiUiConfig.ToolbarLayout.ONLY_DELETE,
                R.integer.configuration_toolbar_display_vertical to PoiUiConfig.ToolbarLayout.VERTICAL,
                R.integer.configuration_toolbar_display_none to PoiUiConfig.ToolbarLayout.NO_TOOLBAR
            ),
            PoiUiConfig.ToolbarLayout.NO_TOOLBAR
        )
        return PoiUiConfig(display, toolbar)
    }

    /**
     * Unlike the other resource lookups, this one has no default, so an unmatched value returns
     * null and callers must handle it.
     */
    override fun getUserEngagement(): UserEngagement? {
        val values = linkedMapOf(
            R.integer.user_engagement_app_rating to UserEngagement.APP_RATING,
            R.integer.user_engagement_store_feedback to UserEngagement.STORE_FEEDBACK
        )
        val resources = context.resources
        val value = resources.getInteger(R.integer.user_engagement_value)
        val resolved = values.mapKeys { ResourceKeys.resolve(it.key, resources) }
        return resolved[value]
    }

    fun boolResource(@BoolRes res: Int): Boolean {
        return context.resources.getBoolean(res)
    }

    /**
     * Reloads only when the current screen is the configurator itself. Otherwise the ready signal
     * has no effect here.
     */
    override fun onConfiguratorReady() {
        val baseActivity = currentBaseActivity
        if (baseActivity is ConfiguratorActivity) {
            baseActivity.reloadConfiguration(true)
        }
    }

    /**
     * Returns before touching the fragment when no activity is attached. Otherwise it marks the
     * screenshot fragment FINISHED, if present, before exporting.
     */
    override fun saveFile(file: File, useLauncher: Boolean) {
        val activity = currentActivity ?: return
        val fragment: BaseFragment? = activity.supportFragmentManager
            .findFragmentByTag("ScreenshotatorFragmentTag") as ScreenshotatorFragment?
        fragment?.updateState(ProcessingState.FINISHED)
        // The launcher path needs the attached BaseActivity's exportLauncher and does nothing if
        // there is none. The other path opens a share chooser with a zip content URI from the file
        // provider.
        if (useLauncher) {
            currentBaseActivity?.exportLauncher?.launch(file)
        } else {
            val intent = Intent()
            intent.action = "android.intent.action.SEND"
            intent.flags = 1
            intent.putExtra("android.intent.extra.STREAM", TalrerelFileProvider.contentProviderUri(activity, file))
            intent.type = "application/zip"
            activity.startActivity(Intent.createChooser(intent, ResourceStrings.getString(activity, R.string.share)))
        }
    }

    /**
     * True only while a ConfiguratorActivity's presenter is attached and has not been detached.
     */
    override fun hasPresenter(): Boolean {
        return presenter != null
    }

    /**
     * Thirteen resource keys are mapped to send modes, and a configured value matching none of
     * them falls back to MAIL.
     */
    override val model: SendMode get() {
        val values = linkedMapOf(
            R.integer.sender_style_ecolix to SendMode.ECOLIX_QUOTE,
            R.integer.sender_style_furniture_link to SendMode.FURNITURE_LINK,
            R.integer.sender_style_mail to SendMode.MAIL,
            R.integer.sender_style_mail_pdf to SendMode.MAIL_WITH_PDF,
            R.integer.sender_style_print to SendMode.PRINT,
            R.integer.sender_style_quote_form to SendMode.QUOTE_FORM,
            R.integer.sender_style_quote_form_with_pdf to SendMode.QUOTE_FORM_WITH_PDF,
            R.integer.sender_style_spi_form to SendMode.SPI_FORM,
            R.integer.sender_style_webview_js_cart to SendMode.WEBVIEW_JS_CART,
            R.integer.sender_style_webview_js_form to SendMode.WEBVIEW_JS_FORM,
            R.integer.sender_style_webview_js_form_with_photo to SendMode.WEBVIEW_JS_FORM_WITH_PHOTO,
            R.integer.sender_style_webview_url_parameters_form to SendMode.WEBVIEW_URL_PARAMETERS_FORM,
            R.integer.sender_style_win_form to SendMode.WIN_FORM
        )
        val resources = context.resources
        val value = resources.getInteger(R.integer.sender_style_value)
        val resolved = values.mapKeys { ResourceKeys.resolve(it.key, resources) }
        return resolved[value] ?: SendMode.MAIL
    }

    /**
     * Returns LinkOpener's result for the url, or false when no activity is attached to open it
     * from.
     */
    override fun hasFeature(url: String): Boolean {
        val activity = currentActivity
        return if (activity == null) false else LinkOpener.open(activity, url)
    }

    /**
     * The modular variant of the POI and toolbar config, read from the modular pair of resources.
     */
    override val toolbar: PoiUiConfig get() {
        return poiUiConfig(
            R.integer.configuration_display_modular_value,
            R.integer.configuration_toolbar_display_modular_value
        )
    }

    /**
     * Most flags read a bool resource directly. Those backed by hide_ or disable_ resources are
     * inverted, a few read user preferences or build flags, and some are constants or combine two
     * sources.
     */
    override fun isSettingEnabled(preference: AppImplementation.FeatureFlag): Boolean {
        return when (preference) {
            APPLY_SHADES_EVERYWHERE_BY_MODULE_ONLY -> boolResource(R.bool.apply_shades_everywhere_by_module_only)
            APPLY_EVERYWHERE_SHADE_TOGGLE_DEFAULT_STATE ->
                boolResource(R.bool.apply_everywhere_shade_toggle_default_state)
            CLOSE_TOOLBOX_ON_CONFIGURATION_EVENT -> boolResource(R.bool.close_toolbox_on_configuration_event)
            IS_CART_ENABLED -> !boolResource(R.bool.disable_cart)
            // Both flags are always enabled, whatever the resources say.
            IS_DRACO_ENABLED, ENABLE_INTERNAL_SCREENSHOTS -> true
            IS_I3DB_ENABLED -> !boolResource(R.bool.disable_i3db)
            DISABLE_POI_MOBILITY -> boolResource(R.bool.disable_poi_mobility)
            DISPLAY_ACCESSORIES_IN_RECAP -> boolResource(R.bool.display_accessories_in_recap)
            DISPLAY_ACCESSORIES_BEFORE_SHADES_IN_RECAP ->
                boolResource(R.bool.display_accessories_before_shades_in_recap)
            DISPLAY_ACCESSORY_CATEGORIES_IN_CHOOSERS -> boolResource(R.bool.display_accessory_categories_in_choosers)
            DISPLAY_DIMENSIONS_IN_METERS -> boolResource(R.bool.inn_display_dimensions_in_meters)
            DISPLAY_NON_CONFIGURABLE_ACCESSORIES_IN_RECAP ->
                boolResource(R.bool.display_non_configurable_accessories_in_recap)
            DISPLAY_NON_CONFIGURABLE_SHADES_IN_RECAP -> boolResource(R.bool.display_non_configurable_shades_in_recap)
            DISPLAY_SHADE_CATEGORIES_IN_CHOOSERS -> boolResource(R.bool.display_shade_categories_in_choosers)
            DISPLAY_SHADE_FAMILY_IN_CHOOSERS -> boolResource(R.bool.display_shade_family_in_choosers)
            DISPLAY_SHADE_REF_IN_CHOOSERS -> boolResource(R.bool.display_shade_reference_in_choosers)
            // True only when the bottom UI is on and the catalog is not shown at the bottom. For
            // example, bottom UI true and bottom display false gives true, and every other
            // combination gives false.
            DISPLAY_CONFIGURATOR_CATALOG_IN_FULLSCREEN ->
                boolResource(R.bool.configurator_menu_bottom_ui) &&
                    !boolResource(R.bool.configurator_catalog_bottom_display)
            DISPLAY_CONFIGURATOR_CHOOSERS_IN_FULLSCREEN -> boolResource(R.bool.enable_part_chooser_fullscreen)
            ENABLE_ACCESSORY_CHANGE_ON_MULTISELECTION ->
                boolResource(R.bool.enable_accessory_change_on_multiselection)
            ENABLE_ADVANCED_SELECTION_EFFECT -> boolResource(R.bool.enable_advanced_selection_effect)
            ENABLE_ALIGNMENT_FROM_BEHIND -> boolResource(R.bool.enable_alignment_from_behind)
            ENABLE_ANTIALIAS -> AppPreferences.getBoolean(context, "ANTIALIAS_ACTIVATION")
            ENABLE_APPLY_EVERYWHERE_SHADE_TOGGLE -> boolResource(R.bool.enable_apply_everywhere_shade_toggle)
            ENABLE_APPROXIMATIVE_ACCESSORY_MATCHING ->
                boolResource(R.bool.configurator_enable_approximative_accessory_matching)
            // Requires the packaged feature and that the user has not asked never to see the help
            // again.
            ENABLE_AUTO_HELP_IN_AR ->
                boolResource(R.bool.enable_configurator_auto_help_in_ar) &&
                    !AppPreferences.getBoolean(context, "NEVER_DISPLAY_AUTO_HELP_IN_AR")
            ENABLE_AUTOMATIC_TESTS -> boolResource(R.bool.has_automatic_tests)
            // The return below exits isSettingEnabled itself, skipping the packaged resources
            // entirely. A public app turns cached JSON on even when use_cached_json is false.
            ENABLE_CACHED_JSON -> {
                // Developer settings take precedence over the packaged configuration
                if (TalrerelApplication.hasDeveloperSettings()) {
                    return TalrerelApplication.developerSettings!!.isCachedJsonEnabled()
                }
                boolResource(R.bool.use_cached_json) || boolResource(R.bool.is_public_app)
            }
            ENABLE_CAMERA_COLLISION -> boolResource(R.bool.enable_camera_collision)
            ENABLE_CATALOG_ACCESS_CHOOSER -> boolResource(R.bool.enable_catalog_access_chooser)
            ENABLE_CATALOG_OPENING_HINT -> boolResource(R.bool.enable_configurator_catalog_opening_hint)
            ENABLE_CONFIGURATOR_ALBUM -> boolResource(R.bool.enable_configurator_album)
            ENABLE_CONFIGURATOR_BANNER_RECAP -> boolResource(R.bool.enable_configurator_top_recap_banner)
            ENABLE_CONFIGURATOR_BOTTOM_UI -> boolResource(R.bool.configurator_menu_bottom_ui)
            ENABLE_CONFIGURATOR_BOOKMARKS -> boolResource(R.bool.configurator_button_bookmarks)
            ENABLE_CONFIGURATOR_DATASHEET -> boolResource(R.bool.configurator_button_datasheet)
            ENABLE_CONFIGURATOR_DIMENSIONS_ORIENTATIONS ->
                boolResource(R.bool.enable_configurator_dimensions_orientation)
            ENABLE_CONFIGURATOR_FURNITURE_DUPLICATE -> boolResource(R.bool.configurator_button_furniture_duplicate)
            ENABLE_CONFIGURATOR_FURNITURE_REPLACE -> boolResource(R.bool.configurator_button_furniture_replace)
            ENABLE_CONFIGURATOR_IN_APP_CONFIG -> boolResource(R.bool.enable_configurator_in_app_configuration)
            ENABLE_CONFIGURATOR_IN_APP_MODULAR_CONFIG ->
                boolResource(R.bool.enable_configurator_in_app_modular_configuration)
            ENABLE_CONFIGURATOR_IN_APP_POI -> boolResource(R.bool.enable_configurator_in_app_poi)
            ENABLE_CONFIGURATOR_IN_APP_SEPARATED_CONFIG ->
                boolResource(R.bool.enable_configurator_in_app_separated_configuration)
            ENABLE_CONFIGURATOR_NAVIGATION -> boolResource(R.bool.configurator_menu_navigation)
            // The price info popup also needs a non-blank sentence string. A whitespace-only
            // string keeps it off even when the flag is true.
            ENABLE_CONFIGURATOR_PRICE_DETAILS_POPUP ->
                boolResource(R.bool.enable_configurator_sentence_price_info) &&
                    !ResourceStrings.getString(context, R.string.sentence_price_info).isBlank()
            ENABLE_CONFIGURATOR_VIDEOS -> boolResource(R.bool.configurator_button_videos)
            ENABLE_DEBUG_DOWNLOAD -> BuildFlags.debugDownload
            ENABLE_DIRECT_SEND -> DirectSenderStyle.isDirectSendEnabled(context, false)
            ENABLE_DIRECT_SEND_WITHOUT_RECAP -> boolResource(R.bool.direct_send_whitout_recap)
            ENABLE_FLOOR_LAYOUT_GENERATION -> boolResource(R.bool.enable_configurator_floor_layout_generation)
            ENABLE_FURNITURE_ADJUSTMENT -> boolResource(R.bool.enable_furniture_adjustment)
            ENABLE_INTRODUCTIVE_VIDEO -> boolResource(R.bool.video_enabled)
            ENABLE_LAST_FURNITURE_DELETION -> boolResource(R.bool.enable_configurator_last_furniture_deletion)
            ENABLE_MAGNETISM -> boolResource(R.bool.enable_magnetism)
            ENABLE_METRICS_DISPLAY -> boolResource(R.bool.enable_metrics_display)
            ENABLE_MULTI_SELECTION -> boolResource(R.bool.configurator_button_multiselection)
            ENABLE_NO_PRICE_WARNING -> boolResource(R.bool.enable_warning_furniture_has_no_price)
            ENABLE_POIC_AT_STARTUP -> boolResource(R.bool.enable_poic_at_startup)
            ENABLE_POIC_BUTTON -> boolResource(R.bool.configurator_button_poic)
            ENABLE_PROJECT_SAVING_AUTOMATIC -> boolResource(R.bool.enable_automatic_project_saving)
            ENABLE_PROJECT_SAVING_PROMPT_SINGLE_PRODUCT ->
                boolResource(R.bool.enable_project_saving_prompt_single_product)
            ENABLE_PROJECT_SIMPLIFIED_CREATION -> boolResource(R.bool.enable_project_simplified_creation)
            ENABLE_SCENE_SCALE -> boolResource(R.bool.enable_scene_scale)
            ENABLE_SELECTION_GRID -> boolResource(R.bool.enable_selection_grid)
            ENABLE_SHADE_CHANGE_ON_MULTISELECTION -> boolResource(R.bool.enable_shade_change_on_multiselection)
            ENABLE_SHADE_SPRINGBOARD -> boolResource(R.bool.enable_shade_chooser_springboard)
            ENABLE_SYSTEMATIC_UPDATE_SUGGESTION -> boolResource(R.bool.enable_systematic_update_suggestion)
            ENABLE_STORE_MODE -> AppPreferences.getBoolean(context, "STORE_MODE")
            ENABLE_THEME_BUTTON -> boolResource(R.bool.configurator_button_themes)
            ENTER_CONFIG_WITH_LONG_PRESS -> boolResource(R.bool.enter_config_with_long_press)
            ENABLE_THEME_SEARCH -> boolResource(R.bool.enable_theme_chooser_search)
            ARE_ACCESSORY_SECTIONS_ENABLED -> !boolResource(R.bool.hide_accessory_sections)
            ARE_DATASHEET_WEB_LINKS_ENABLED -> !boolResource(R.bool.hide_datasheet_web_links)
            HIDE_EMPTY_CATEGORIES -> boolResource(R.bool.hide_empty_categories)
            HIDE_PARTS_TARGETS -> boolResource(R.bool.hide_parts_targets)
            HIDE_PRICE_DETAILS -> boolResource(R.bool.hide_price_details)
            ARE_PRICES_ENABLED -> !boolResource(R.bool.hide_prices)
            ARE_PROJECTS_ENABLED -> !boolResource(R.bool.hide_projects)
            IGNORE_NON_OVERRIDABLE_ZONE_FOR_PRICE -> boolResource(R.bool.ignore_non_overridable_zone_for_price)
            IS_A_SMARTPHONE -> !boolResource(R.bool.is_tablet)
            LINK_SHADE_PRICE_TO_FURNITURE_OPTION -> boolResource(R.bool.link_shade_price_to_furniture_option)
            // Needs tutorials enabled and the configurator screen not yet visited, so the tutorial
            // stops being needed after the first visit.
            NEEDS_3D_TUTORIAL ->
                DisplayPrefs.areTutorialsEnabled(context) &&
                    DisplayPrefs.isScreenUnvisited(context, "CONFIGURATOR_SCREEN_ID")
            // Always false here.
            NEEDS_VUFORIA_DATA -> false
            SCREENSHOT_GENERATOR_ENABLED -> boolResource(R.bool.use_screenshot_generation)
            // Transparent output is honoured only while screenshot generation itself is enabled.
            SCREENSHOT_GENERATOR_TRANSPARENT_SCREENSHOTS ->
                boolResource(R.bool.use_screenshot_generation) &&
                    AppPreferences.getBoolean(context, "SCREENSHOTATOR_OUTPUT_TRANSPARENT")
            SORT_RECAP_ACCESSORIES_LEFT_TO_RIGHT -> boolResource(R.bool.sort_recap_accessories_left_to_right)
        }
    }

    /**
     * Writes the three areas into the caller's rectangles rather than returning new ones, using
     * libGDX screen pixels. With no presenter, the rectangles are left untouched.
     */
    override fun layoutRects(visibleArea: Rectangle, chooserArea: Rectangle, popupArea: Rectangle) {
        val presenter = this.presenter
        if (presenter != null) {
            val activity = presenter.activity!!
            val resources = activity.resources
            val bottomUi = resources.getBoolean(R.bool.configurator_menu_bottom_ui)
            val screen = Point(Gdx.graphics.width, Gdx.graphics.height)
            // The converted margin and offset are truncated to whole pixels by toInt before being
            // used as floats.
            val margin = TypedValue.applyDimension(1, 80f, activity.resources.displayMetrics).toInt().toFloat()
            val popupOffset = (resources.getDimensionPixelOffset(R.dimen.popup_detail_photo_size) +
                TypedValue.applyDimension(1, 12f, activity.resources.displayMetrics).toInt()).toFloat()
            // The widest of the three chooser column counts decides whether the multi-column width
            // applies in side layout.
            val columns = Math.max(
                resources.getInteger(R.integer.part_chooser_accessories_recyclers_columns),
                Math.max(
                    resources.getInteger(R.integer.part_chooser_shades_recyclers_columns),
                    resources.getInteger(R.integer.part_chooser_themes_recyclers_columns)
                )
            )
            // The chosen dimension is scaled by 1.2. In bottom layout it is a height, and
            // otherwise it is a width.
            val chooserSize = resources.getDimensionPixelOffset(
                if (bottomUi) R.dimen.part_chooser_height
                else if (columns > 1) R.dimen.part_chooser_multiple_columns_width
                else R.dimen.part_chooser_width
            ) * 1.2f
            // The recap banner, when enabled, adds its height to the space reserved at the top.
            var topBarHeight = resources.getDimensionPixelOffset(R.dimen.visualization_top_bar_height).toFloat()
            if (resources.getBoolean(R.bool.enable_configurator_top_recap_banner)) {
                topBarHeight += resources.getDimensionPixelOffset(R.dimen.visualization_top_bar_recap_banner_height)
                    .toFloat()
            }
            // Bottom layout example: a 1080×1920 screen, a 150 px top bar, a 200 px margin and a
            // 480 px chooser give a visible area from y 200 with height 1570, and a chooser area
            // from y 480 with height 1290.
            if (bottomUi) {
                visibleArea.setX(0.0f)
                visibleArea.setWidth(screen.x.toFloat())
                visibleArea.setY(margin)
                // The Math.max clamps give an empty area instead of a negative height when the
                // bars exceed the screen.
                visibleArea.setHeight(Math.max(0.0f, screen.y - topBarHeight - margin))
                chooserArea.setX(0.0f)
                chooserArea.setWidth(screen.x.toFloat())
                chooserArea.setY(chooserSize)
                chooserArea.setHeight(Math.max(0.0f, screen.y - topBarHeight - chooserSize))
                popupArea.setX(visibleArea.x)
                popupArea.setWidth(visibleArea.width)
                // Math.min keeps the popup's start at or below the screen height even when the
                // photo offset is larger.
                popupArea.setY(Math.min(screen.y.toFloat(), popupOffset))
                popupArea.setHeight(Math.max(0.0f, screen.y - topBarHeight - popupOffset))
            } else {
                // Side layout example: on a 1920 px wide screen with a 200 px margin and a 600 px
                // chooser, the visible area starts at x 200 and is 1520 wide, and the chooser area
                // is 1320 wide.
                visibleArea.setX(Math.min(screen.x.toFloat(), margin))
                visibleArea.setWidth(Math.max(0.0f, screen.x - margin * 2))
                visibleArea.setY(0.0f)
                visibleArea.setHeight(Math.max(0.0f, screen.y - topBarHeight))
                chooserArea.setX(0.0f)
                chooserArea.setWidth(Math.max(0.0f, screen.x - chooserSize))
                chooserArea.setY(0.0f)
                chooserArea.setHeight(Math.max(0.0f, screen.y - topBarHeight))
                popupArea.setX(visibleArea.x)
                popupArea.setWidth(visibleArea.width)
                popupArea.setY(Math.min(screen.y.toFloat(), popupOffset))
                popupArea.setHeight(Math.max(0.0f, screen.y - topBarHeight - popupOffset))
            }
        }
    }

    /**
     * Writes into the screenshot-generator results directory or the app cache, optionally in a
     * sub-folder. A null result from PixmapWriter.write surfaces here as a NullPointerException.
     */
    override fun exportFile(pixmap: Pixmap, fileName: String, subFolder: String, flipY: Boolean): File {
        // Screenshot-generator runs write into the script results directory; normal runs write to
        // the app cache.
        val root = if (ModelConfiguration.isScreenshotGenerator) {
            File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS))
        } else {
            context.cacheDir
        }
        return PixmapWriter.write(
            pixmap,
            if (subFolder != null) File(root, subFolder) else root,
            fileName,
            flipY,
            ModelConfiguration.isScreenshotGeneratorTransparent
        )!!
    }

    /**
     * Returns true when there is no presenter. It throws if the presenter exists but is not ready,
     * and returns false after posting work to the confirmation root view when the box is unticked.
     */
    override fun checkConfirmation(): Boolean {
        val presenter = this.presenter
        var confirmed = true
        if (presenter != null) {
            if (!presenter.isReady()) {
                throw IllegalStateException("The controller is not ready")
            }
            val controller = presenter.confirmation
            val checkBox = controller.views.checkBox
            // The confirmation box has to be ticked before going further
            if (checkBox != null && !checkBox.isChecked) {
                val root = controller.views.root!!
                root.post(androidx.appcompat.widget.d_2(controller))
                confirmed = false
            }
        }
        return confirmed
    }

    /**
     * Throws when no activity is attached. Otherwise it launches the visualization screen
     * immediately when PermissionHelper returns true, or leaves the launch to the lambda handed to
     * PermissionHelper.
     */
    override fun flush() {
        val activity = currentActivity
            ?: error("No activity currently running, cannot launch the configurator !")
        // Reads currentActivity again when it runs, so a launch after the permission prompt starts
        // from whichever screen is attached by then and is skipped if none is.
        val launch: () -> Unit = {
            val parent = currentActivity
            if (parent != null) {
                // Tablets get the landscape visualization screen and phones the portrait one, and
                // the incoming extras are forwarded to it.
                val target = if (parent.resources.getBoolean(R.bool.is_tablet)) {
                    VisualizationActivityLandscape::class.java
                } else {
                    VisualizationActivityPortrait::class.java
                }
                val intent = Intent(parent, target)
                LinkActivity.forwardExtras(parent, intent)
                parent.startActivity(intent)
            }
        }
        if (PermissionHelper.requestCameraPermission(activity, launch)) {
            launch()
        }
    }

    /**
     * The non-modular variant of the POI and toolbar config.
     */
    override val defaultToolbarState: PoiUiConfig get() {
        return poiUiConfig(
            R.integer.configuration_display_value,
            R.integer.configuration_toolbar_display_value
        )
    }

    /**
     * Writes to an explicit directory and never asks for transparency, unlike exportFile.
     */
    override fun exportFileTo(pixmap: Pixmap, directory: File, name: String, flipY: Boolean): File {
        return PixmapWriter.write(pixmap, directory, name, flipY, false)!!
    }

    /**
     * The singleton is built from a Context by the constructor reference, and attach and detach
     * reach it through get().
     */
    companion object : SingletonHolder<ConfiguratorPlatform, Context>(::ConfiguratorPlatform) {
        /**
         * Each reference is cleared only when it still points at the leaving activity. If A
         * attaches, then B, and then A is detached, B stays current, keeps its presenter and stays
         * in openActivities.
         */
        fun detach(activity: Activity) {
            get().openActivities.remove(activity)
            if (get().currentBaseActivity == activity) {
                get().currentBaseActivity = null
            }
            if (get().currentActivity == activity) {
                get().currentActivity = null
                // The shared static activity in TalrerelSettings is cleared together with
                // currentActivity, so the two stay in step.
                TalrerelSettings.activity = null
            }
            if (get().presenter?.activity == activity) {
                get().presenter = null
            }
        }

        /**
         * The latest attach wins for currentActivity and the static activity. Attaching a screen
         * that is not the configurator leaves the existing presenter in place.
         */
        fun attach(activity: AppCompatActivity) {
            if (activity is BaseActivity) {
                get().currentBaseActivity = activity
            }
            // The configurator's screen hands its presenter: the waiting dialogs show on it.
            if (activity is ConfiguratorActivity) {
                get().presenter = activity.presenter
            }
            get().currentActivity = activity
            get().openActivities.add(activity)
            TalrerelSettings.activity = activity
        }
    }
}
