package app.controller

import api.ApiRouter
import app.analytics.Analytics
import app.controller.AppImplementation.FeatureFlag
import app.controller.AppImplementation.NumericSetting
import app.download.ScopedJobs
import app.editor.PoiUiConfig
import app.project.persistence.ProjectPersister
import app.project.persistence.ProjectService
import app.project.persistence.SendMode
import app.text.normalize.CommonUtils
import cache.Cache
import cache.CacheStore
import catalog.CatalogStore
import catalog.CatalogStoreImpl
import com.talrerel.osmose.core.model.application.ControllerInterface
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.furniture.AccessoryConfig
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import configurator.ConfiguratorController
import configurator.ConfiguratorHost
import configurator.ConfiguratorSettings
import configurator.ConfiguratorState
import configurator.OfflineDownload
import helpers.CatalogCache
import app.preferences.AppPreferences
import data.DataLayer
import data.DataLayerController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import furniture.FurnitureStore
import furniture.FurnitureStoreImpl
import mail.generation.MailGeneration
import mail.generation.ProjectMapper
import text.PunctuationSpacing
import java.math.BigDecimal

/**
 * Holds the app's stores and services; other objects reach them through the companion's getters.
 */
class AppController(private val appImplementation: AppImplementation) : ControllerInterface, DataLayerController, l7.QuoteFactory {

    /**
     * Set from outside; the getters below assert it with !! and throw a NullPointerException if it
     * is still null, while the update functions and runWithController silently do nothing.
     */
    companion object {
        var instance: AppController? = null

        /** The controller; throws a NullPointerException before [instance] is set. */
        @JvmName("requireInstance")
        fun getInstance(): AppController = instance!!

        /**
         * Lazy so that building the value waits until first use; the two that read
         * getAppImplementation() need instance set by then, and once read they keep their first
         * value.
         */
        val forcedPoiToolbar = lazy {
            PoiUiConfig(PoiUiConfig.PoiMode.ALL_POI, PoiUiConfig.ToolbarLayout.NO_TOOLBAR)
        }
        val defaultToolbar = lazy { getAppImplementation().defaultToolbarState }
        val modularToolbar = lazy { getAppImplementation().toolbar }
        val modularPoiToolbar = lazy {
            PoiUiConfig(PoiUiConfig.PoiMode.ONLY_ADD_POI, PoiUiConfig.ToolbarLayout.ONLY_DELETE)
        }

        /**
         * Runs action only when a controller exists; with no instance the call is skipped without
         * error.
         */
        inline fun runWithController(action: (controller: ScopedJobs) -> Unit) {
            instance?.let {
                action(it.coroutineScope)
            }
        }

        fun getPrice(
            controller: AppController,
            setting: NumericSetting
        ): BigDecimal? {
            return controller.appImplementation.computePrice(setting)
        }

        fun isEnabled(controller: AppController, feature: FeatureFlag) =
            controller.appImplementation.isSettingEnabled(feature)

        fun getCache(): Cache = instance!!.cache

        val assetLoader: ConfiguratorHost get() = instance!!.assetLoader

        fun getAppImplementation(): AppImplementation = instance!!.appImplementation

        /** The running app's controller, as [getInstance]; throws before [instance] is set. */
        fun getCurrent(): AppController = instance!!

        fun getFurnitureStore(): FurnitureStore = instance!!.furnitureStore

        fun getSceneState(): ProjectPersister = instance!!.sceneState

        fun getCatalogStore(): CatalogStore = instance!!.catalogStore

        fun getOptionStore(): MailGeneration = instance!!.optionStore

        /**
         * Cleared in onLanguageChanged so the next getOrCreateCachedJson call rereads the model
         * after a language switch.
         */
        private var cachedJson: SendMode? = null
        /**
         * Returns the stored value if present, otherwise reads getAppImplementation().model and
         * keeps it for later calls.
         */
        val orCreateCachedJson: SendMode get() = cachedJson ?: getAppImplementation().model.also {
            cachedJson = it
        }

        /**
         * Copies AR settings into the global ModelConfiguration; call again whenever the app's
         * settings change, since nothing here refreshes them.
         */
        fun updateArFlags() {
            instance?.let {
                ModelConfiguration.isVuforiaDataNeeded =
                    it.appImplementation.isSettingEnabled(FeatureFlag.NEEDS_VUFORIA_DATA)
                ModelConfiguration.isARAvailable = it.appImplementation.isArEnabled
            }
        }

        /**
         * References are hidden only when the current endpoint's mode is HOME_BY_ME.
         */
        fun updateFurnitureHiding() {
            instance?.let {
                ModelConfiguration.areFurnitureReferencesHidden =
                    ApiRouter.modeFor(ApiRouter.currentEndpoint()) == ApiMode.HOME_BY_ME
            }
        }

        /**
         * Updates the screenshot generator settings in [ModelConfiguration].
         */
        fun updateScreenshotFlags() {
            instance?.let {
                ModelConfiguration.isScreenshotGenerator = isEnabled(it, FeatureFlag.SCREENSHOT_GENERATOR_ENABLED)
                ModelConfiguration.isScreenshotGeneratorTransparent =
                    isEnabled(it, FeatureFlag.SCREENSHOT_GENERATOR_TRANSPARENT_SCREENSHOTS)
                // The empty-model texts are loaded only while the generator is on; when off, the
                // previous values are left as they were.
                if (ModelConfiguration.isScreenshotGenerator) {
                    ModelConfiguration.screenshotatorEmptyG3dj =
                        Model.instance().text(Strings.SCREENSHOTATOR_EMPTY_G3DJ)
                    ModelConfiguration.screenshotatorEmptyI3db =
                        Model.instance().text(Strings.SCREENSHOTATOR_EMPTY_I3DB)
                }
            }
        }

        /**
         * Copies the app's settings into [ModelConfiguration] again (AR, references, screenshots,
         * direct send, the configurator's switches): at the controller's creation and whenever a setting changes.
         */
        fun notifySettingsChanged() {
            updateArFlags()
            updateFurnitureHiding()
            updateScreenshotFlags()
            instance?.let {
                ModelConfiguration.isDirectSendEnabled = isEnabled(it, FeatureFlag.ENABLE_DIRECT_SEND)
                ModelConfiguration.isDirectSendWithoutRecapEnabled = isEnabled(it, FeatureFlag.ENABLE_DIRECT_SEND_WITHOUT_RECAP)
                ModelConfiguration.isCartEnabled = isEnabled(it, FeatureFlag.IS_CART_ENABLED)
                ModelConfiguration.areConfiguratorVideosEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_VIDEOS)
                ModelConfiguration.areDatasheetWebLinksEnabled = isEnabled(it, FeatureFlag.ARE_DATASHEET_WEB_LINKS_ENABLED)
                ModelConfiguration.areDimensionsDisplayedInMeters = isEnabled(it, FeatureFlag.DISPLAY_DIMENSIONS_IN_METERS)
                ModelConfiguration.areNonConfigurableAccessoriesDisplayedInRecap = isEnabled(it, FeatureFlag.DISPLAY_NON_CONFIGURABLE_ACCESSORIES_IN_RECAP)
                ModelConfiguration.areNonConfigurableShadesDisplayedInRecap = isEnabled(it, FeatureFlag.DISPLAY_NON_CONFIGURABLE_SHADES_IN_RECAP)
                ModelConfiguration.arePriceDetailsHidden = isEnabled(it, FeatureFlag.HIDE_PRICE_DETAILS)
                ModelConfiguration.arePricesEnabled = isEnabled(it, FeatureFlag.ARE_PRICES_ENABLED)
                ModelConfiguration.isAccessoryChangeOnMultiselectionEnabled = isEnabled(it, FeatureFlag.ENABLE_ACCESSORY_CHANGE_ON_MULTISELECTION)
                ModelConfiguration.isCatalogAccessChooserEnabled = isEnabled(it, FeatureFlag.ENABLE_CATALOG_ACCESS_CHOOSER)
                ModelConfiguration.isConfiguratorBannerRecapEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_BANNER_RECAP)
                ModelConfiguration.isConfiguratorBookmarksEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_BOOKMARKS)
                ModelConfiguration.isConfiguratorDatasheetEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_DATASHEET)
                ModelConfiguration.isConfiguratorDimensionsOrientationEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_DIMENSIONS_ORIENTATIONS)
                ModelConfiguration.isConfiguratorFurnitureDuplicateEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_FURNITURE_DUPLICATE)
                ModelConfiguration.isConfiguratorFurnitureReplaceEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_FURNITURE_REPLACE)
                ModelConfiguration.isConfiguratorInAppConfigEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_IN_APP_CONFIG)
                ModelConfiguration.isConfiguratorInAppModularConfigEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_IN_APP_MODULAR_CONFIG)
                ModelConfiguration.isConfiguratorInAppPoiEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_IN_APP_POI)
                ModelConfiguration.isConfiguratorNavigationEnabled = isEnabled(it, FeatureFlag.ENABLE_CONFIGURATOR_NAVIGATION)
                ModelConfiguration.isI3DBEnabled = isEnabled(it, FeatureFlag.IS_I3DB_ENABLED)
                ModelConfiguration.isDracoEnabled = isEnabled(it, FeatureFlag.IS_DRACO_ENABLED)
                ModelConfiguration.isLastFurnitureDeletionEnabled = isEnabled(it, FeatureFlag.ENABLE_LAST_FURNITURE_DELETION)
                ModelConfiguration.isMultiSelectionEnabled = isEnabled(it, FeatureFlag.ENABLE_MULTI_SELECTION)
                ModelConfiguration.isNoPriceWarningEnabled = isEnabled(it, FeatureFlag.ENABLE_NO_PRICE_WARNING)
                ModelConfiguration.isShadeChangeOnMultiselectionEnabled = isEnabled(it, FeatureFlag.ENABLE_SHADE_CHANGE_ON_MULTISELECTION)
                ModelConfiguration.isShadePriceLinkedToFurnitureOption = isEnabled(it, FeatureFlag.LINK_SHADE_PRICE_TO_FURNITURE_OPTION)
                ModelConfiguration.isShadeSpringboardEnabled = isEnabled(it, FeatureFlag.ENABLE_SHADE_SPRINGBOARD)
                ModelConfiguration.isThemeButtonEnabled = isEnabled(it, FeatureFlag.ENABLE_THEME_BUTTON)
            }
        }

        /** The controller, as the scripts name it; throws a NullPointerException before [instance] is set. */
        val appInstance: AppController
            get() = instance!!

        /** The configurator of the running app (its state: the project on show); as [assetLoader]. */
        fun configurator(): ConfiguratorHost = assetLoader
    }

    override fun onLanguageChanged() {
        // Language codes starting with "fr-" get a space before the colon, so "fr-FR" yields " :"
        // and other languages yield ":".
        val punctuationSpacing = if (Model.instance().text(Strings.LANGUAGE_CODE).startsWith("fr-")) " " else ""
        // Dropped before the texts below are rebuilt, so the cached model is reloaded for the new
        // language.
        cachedJson = null
        val text = punctuationSpacing + Model.instance().text(Strings.COLON)
        PunctuationSpacing.spacing = text
        CommonUtils.defaultText = text
        ModelConfiguration.setBannerCategoriesForChooser(
            Model.instance().text(Strings.CONFIGURATOR_BANNER_CATEGORIES_WITH_CHOOSER)
        )
        // Cleared last, after every text read above has been taken.
        Model.instance().clearLanguageCache()
    }

    override fun onUserIdChanged(userId: String) {
        Analytics.dispatcher?.onUserIdChanged(userId)
    }

    private val cache = CacheStore()
    private val assetLoader: ConfiguratorHost = ConfiguratorController()
    private val furnitureStore = FurnitureStoreImpl()
    private val catalogStore: CatalogStoreImpl = CatalogStoreImpl()
    /**
     * ProjectService needs the concrete ConfiguratorController; the cast holds because assetLoader
     * is created as one just above.
     */
    private val sceneState: ProjectPersister = ProjectService(assetLoader as ConfiguratorController)
    private val optionStore: ProjectMapper = ProjectMapper()

    val coroutineScope = ScopedJobs(CoroutineScope(Dispatchers.IO))

    /**
     * Picks the toolbar config by priority: forced POI first, then modular, then the default, and
     * reports whether it shows any toolbar.
     */
    override fun isUsing3DToolbar(configuration: Configuration): Boolean =
        when {
            configuration.isForcingPOIUsage -> forcedPoiToolbar.value
            configuration.isModular -> when {
                ModelConfiguration.isConfiguratorInAppModularConfigEnabled -> modularPoiToolbar.value
                else -> modularToolbar.value
            }
            else -> defaultToolbar.value
        }.toolbar != PoiUiConfig.ToolbarLayout.NO_TOOLBAR

    override fun isPreviewModeEnabled() = false

    override fun mainCatalog() = DataLayer.getInstance().catalog(false)

    override fun isCachedJsonEnabled() = isFeatureEnabled(FeatureFlag.ENABLE_CACHED_JSON)

    /**
     * Needs both the global chooser setting and the cached JSON flag.
     */
    override fun isCatalogAccessChooserEnabled(): Boolean =
        ModelConfiguration.isCatalogAccessChooserEnabled && isCachedJsonEnabled()

    /**
     * Without a dressing id there is nothing to look up, so NO_CONFIG is returned.
     */
    override fun accessoryConfigFor(configurationId: Long, dressingId: Long?) =
        if (dressingId != null) {
            DataLayer.getInstance().accessoryConfigs().get(dressingId)
        } else {
            AccessoryConfig.NO_CONFIG
        }

    override fun shadeConfigFor(dressingId: Long) = DataLayer.shadeConfigs().get(dressingId)

    override fun isStoreModeEnabled() = isFeatureEnabled(FeatureFlag.ENABLE_STORE_MODE)

    override fun callApi(endpoint: APIEndpoint, call: ApiCall, forceRefresh: Boolean) {
        ApiRouter.route(endpoint).call(call, forceRefresh)
    }

    fun isFeatureEnabled(feature: FeatureFlag) = appImplementation.isSettingEnabled(feature)

    /** The configurator may open on the camera (AR), so it needs the camera permission. */
    fun isCameraPermissionRequired(): Boolean = appImplementation.isArEnabled

    /** Whether the configurator's platform runs. */
    fun isInitialized(): Boolean = appImplementation.isActive

    /** Forgets the stored rendering values of the settings' live sliders: luminosity, contrast, saturation. */
    fun restoreDefaultRendering() {
        AppPreferences.remove("LUMINOSITY_VALUE", "CONTRAST_VALUE", "SATURATION_VALUE")
        assetLoader.requestRendering()
    }

    /** Forgets the stored tracking filter values and their order. */
    fun restoreDefaultFilters() {
        AppPreferences.remove(
            "FILTER_ORDER", "ROTATION_FILTER_MINCUTOFF", "ROTATION_FILTER_BETA", "ROTATION_FILTER_DCUTOFF",
            "TRANSLATION_FILTER_MINCUTOFF", "TRANSLATION_FILTER_BETA", "TRANSLATION_FILTER_DCUTOFF",
        )
    }

    /** How much of the catalogue's data the app downloads (the build's download mode). */
    fun getDataRequirement(): app.sync.DataRequirement = appImplementation.tracker

    /**
     * The settings' download-all row: hidden when the catalogue is not kept on the tablet, enabled
     * while its full download is still to do (FULL_DOWNLOAD, set at login).
     */
    fun getDownloadAllVisibility(): OfflineDownload.Visibility {
        val context = AppPreferences.appContext
        return when {
            !CatalogCache.isEnabled(context.resources) -> OfflineDownload.Visibility.HIDDEN
            AppPreferences.getBoolean(context, "FULL_DOWNLOAD") -> OfflineDownload.Visibility.ENABLED
            else -> OfflineDownload.Visibility.DISABLED
        }
    }

    /** The scheduler of the app's main thread, where callbacks reach the screens. */
    fun mainThreadScheduler(): io.reactivex.Scheduler = appImplementation.flowState

    /** The 3D mode the app's settings choose (SERVER_DEFAULT leaves it to the catalogue). */
    fun mode3dSetting(): com.talrerel.osmose.core.model.enums.enums_3d.Mode3d = appImplementation.viewMode

    /** Logs the error of report; a fatal one is also shown to the user with its message. */
    fun reportError(report: errors.ErrorMapper.Report) {
        appImplementation.reportError(report.throwable, true)
        if (report.isFatal) appImplementation.showError(report.error)
    }

    /** The configurator's working state (its configurations, the one being edited). */
    fun data(): ConfiguratorState = assetLoader.data()

    /** The choices the user made in the configurator. */
    fun settings(): ConfiguratorSettings = assetLoader.settings()

    private val chooserModel = configurator.ChooserModel()

    /** The part chooser's loaders and actions. */
    fun chooserModel(): configurator.ChooserModel = chooserModel

    /**
     * Puts [accessory] on its instance in its configuration, or the one being edited, unless the
     * chooser has just taken it off; [show] redraws the 3D view. Opening the shade chooser next
     * ([allowAutoShade]) is the chooser panel's (Chooser_Container, an AccessoryListener).
     */
    fun applyAccessory(accessory: com.talrerel.osmose.core.model.objects.server.Accessory, show: Boolean, allowAutoShade: Boolean) {
        val configuration = accessory.configuration() ?: data().configuration ?: return
        // The chooser stores its choice before it calls here, and tells what the location held before.
        val held = configuration.accessories()[accessory.relationship()]
        // Tapped again, the chooser has taken it off (ChooserModel.deselectItem): it stays off.
        if (held == null) {
            if (show) assetLoader.requestRendering()
            accessoryListeners.forEach { it.onAccessoryRemoved(configuration.instanceId(), accessory) }
            return
        }
        val replaced = held != accessory || chooserModel.replacedAccessory
        configuration.storeDisplayedPart(accessory)
        if (show) assetLoader.requestRendering()
        accessoryListeners.forEach { if (replaced) it.onAccessoryReplaced(accessory) else it.onAccessoryAdded(accessory) }
    }

    /** Tells the listeners that a shade or theme was put on [configuration]. */
    fun applyShades(configuration: com.talrerel.osmose.core.model.objects.runtime.Configuration) = accessoryListeners.forEach { it.onShadesApplied(configuration) }

    private val accessoryListeners = java.util.concurrent.CopyOnWriteArraySet<accessories.AccessoryListener>()

    /** Tells [listener] of the accessories applied from now on. */
    fun registerListener(listener: accessories.AccessoryListener) {
        accessoryListeners.add(listener)
    }

    fun unregisterListener(listener: accessories.AccessoryListener) {
        accessoryListeners.remove(listener)
    }

    /** Has the 3D view draw again, so every change shows. */
    fun refreshAll() {
        assetLoader.requestRendering()
    }

    /** Shows the app's messages to the user. */
    fun notifier(): Notifier = Notifier(appImplementation)

    /** Size in pixels of the 3D view (x its width, y its height); zero before the view runs. */
    fun viewportSize(): com.badlogic.gdx.math.Vector2 {
        val graphics = com.badlogic.gdx.Gdx.graphics ?: return com.badlogic.gdx.math.Vector2()
        return com.badlogic.gdx.math.Vector2(graphics.width.toFloat(), graphics.height.toFloat())
    }

    /**
     * Writes [pixmap] as the image file [name] in [destination] (the platform's export); the
     * returned file is the one written.
     */
    fun exportFileTo(pixmap: com.badlogic.gdx.graphics.Pixmap, destination: java.io.File, name: String, generatePrecise: Boolean): java.io.File =
        appImplementation.exportFileTo(pixmap, destination, name, generatePrecise)
}
