/*
 * Builds and drives the settings screen: buildSettingsItems fills settingsItems with typed rows
 * (separators, headers, switches, number fields, spinners, sliders, licenses) according to
 * resource flags, feature options and stored preferences, and the host reads them through
 * getItems. reset() is the entry point; when store mode is on it first shows a password dialog and
 * builds an empty list, and only onPasswordAccepted then builds the full one. Dialogs are found
 * again through the tags from DialogTag: onStart reattaches this presenter's listeners to any that
 * survived, and dispose detaches them. Rows whose values can change while shown are also kept in
 * liveItems, which notifyItemsChanged rebinds before telling the ViewModeListener to redraw.
 */
package app.callbacks2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.google.common.collect.Lists
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.videoplayer.VideoPlayer
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.server.Catalog
import app.controller.AppController
import app.controller.AppImplementation
import app.sync.formatLongDate
import app.sync.parseDbDate
import configurator.OfflineDownload
import settings.*
import utils.StringUtils
import config.AppConfig
import l6.CoefficientLimits
import l6.DisplayConfig
import l6.FilterLimits
import utils.ResourceStrings
import app.preferences.AppPreferences
import data.DataLayer
import r6.StoreAvailability
import app.home.contract.NavigationController
import app.home.contract.ViewModeScreen
import app.download.DisposableRegistry
import dialogs.PasswordCallback
import dialogs.CartDialog
import dialogs.ChoiceDialog
import dialogs.PasswordDialogFragment
import java.math.BigDecimal
import java.text.ParseException
import java.util.Date

/**
 * Acts as a navigation fragment for the section it is given, as the ViewModeScreen the host talks
 * to, and as the PasswordCallback of its own password dialogs, so one instance both checks
 * passwords and reacts when one is accepted.
 */
class SettingsPresenter(section: NavigationController.NavigationItem) : BaseNavigationFragment(section), ViewModeScreen,
    PasswordCallback {
    /**
     * Handed out by getItems; the same list object is cleared and refilled on every build, so
     * anyone holding the reference sees the new rows after a rebuild.
     */
    val settingsItems: MutableList<SettingsItem> = ArrayList()
    /**
     * Fixed once at construction from the section; getViewMode returns it unchanged.
     */
    val mode: ViewModeScreen.ViewMode

    /**
     * Set through setListener and may be null; every use in this class checks for null (or uses
     * ?.) before calling onModeChanged.
     */
    var view: ViewModeScreen.ViewModeListener? = null
    /**
     * Items whose value can change while the list is on screen; notifyItemsChanged rebinds only
     * these. This list is cleared whenever the settings list is rebuilt.
     */
    val liveItems: MutableList<SettingsItem> = ArrayList<SettingsItem>(10)
    /**
     * Emptied by disposeAll as the last step of dispose().
     */
    val disposables: DisposableRegistry =
        DisposableRegistry()

    init {
        // Only SETTINGS_IN_ACTIVITY gives FULL_MODE; every other navigation item gives LIVE_MODE.
        mode = if (section === NavigationController.NavigationItem.SETTINGS_IN_ACTIVITY) ViewModeScreen.ViewMode.FULL_MODE else ViewModeScreen.ViewMode.LIVE_MODE
    }

    /**
     * extra is the DialogTag that was passed to PasswordDialogFragment.newInstance, so the cast
     * expects exactly that type. An accepted unlock password builds the full list, an accepted
     * store-mode password switches store mode on, and any other tag does nothing.
     */
    override fun onPasswordAccepted(extra: Any?) {
        val tag: DialogTag = extra as DialogTag
        when (tag) {
            DialogTag.PASSWORD_UNLOCK -> buildSettingsItems(true)
            DialogTag.PASSWORD_STORE_MODE -> StoreModeEnabler(this, true).invoke()
            else -> {
            }
        }
    }

    override fun getItems(): List<SettingsItem> {
        return settingsItems
    }

    /**
     * Both sides go through the same Strings.nullToEmpty call before comparing, so null input and the stored
     * password are handled in the same way; the typed CharSequence becomes a String first.
     */
    override fun checkPassword(password: CharSequence?): Boolean {
        // For example a stored null password and an empty input both become "" and match, while
        // any non-empty input must equal the stored text exactly, case included.
        return com.google.common.base.Strings.nullToEmpty(
            AppPreferences.getPassword()
        ) == com.google.common.base.Strings.nullToEmpty(if (password == null) null else password.toString())
    }

    /**
     * The unlock dialog is shown only when store mode is on and no fragment with the
     * PASSWORD_UNLOCK tag is attached yet, so calling reset again while it is open does not stack
     * a second dialog.
     */
    override fun reset() {
        val storeModeEnabled: Boolean = Model.controller().isStoreModeEnabled()
        if (storeModeEnabled) {
            val manager: FragmentManager = baseActivity.supportFragmentManager
            val tag: DialogTag = DialogTag.PASSWORD_UNLOCK
            val dialog: PasswordDialogFragment? = manager
                .findFragmentByTag(tag.tag(this)) as PasswordDialogFragment?
            if (dialog == null) {
                val title: String = ResourceStrings.getString(this, R.string.unlock_setting)
                val explanation: String =
                    ResourceStrings.getString(this, R.string.please_enter_password)
                val validate: String = ResourceStrings.getString(this, R.string.unlock)
                val newDialog: PasswordDialogFragment =
                    PasswordDialogFragment.newInstance(title, explanation, validate, tag)
                // Not cancelable, so the dialog closes only through its buttons: a negative answer
                // reaches passwordUnlockListener, and the callback set below is this presenter,
                // whose onPasswordAccepted handles the accepted case.
                newDialog.setCancelable(false)
                newDialog.show(baseActivity.supportFragmentManager, tag.tag(this))
                newDialog.listener = passwordUnlockListener
                newDialog.callback = this
            }
        }
        // With store mode on this passes false, which leaves the list empty until the password is
        // accepted; with store mode off the full list is built at once.
        buildSettingsItems(!storeModeEnabled)
    }

    override fun setListener(listener: ViewModeScreen.ViewModeListener?) {
        view = listener
    }

    /**
     * Walks every DialogTag so that any dialog still held by the FragmentManager stops referring
     * to this presenter; onStart sets the same references again when the screen starts.
     */
    override fun dispose() {
        val manager: FragmentManager = baseActivity.supportFragmentManager
        for (tag in DialogTag.values()) {
            val d: CartDialog? = manager.findFragmentByTag(tag.tag(this)) as CartDialog?
            if (d != null) {
                d.listener = null
                if (d is PasswordDialogFragment) {
                    val p: PasswordDialogFragment = d
                    // Password dialogs also hold this presenter as their PasswordCallback, so that
                    // reference is cleared as well.
                    p.callback = null
                }
            }
        }
        disposables.disposeAll()
    }

    /**
     * Puts the fragment back into OpeningMode.NORMAL and marks it ready again.
     */
    override fun dismiss() {
        setOpeningMode(BaseFragment.OpeningMode.NORMAL)
        setReady(true)
    }

    /**
     * Both lists are cleared first, so a call with enabled false leaves an empty screen. Each
     * section opens with a SeparatorItem and a HeaderItem; id is reset to settingsItems.size
     * before it and advanced once per added row, so every row's id ends up equal to its index,
     * e.g. a section that starts after 12 rows gets separator 12, header 13 and first row 14.
     */
    fun buildSettingsItems(enabled: Boolean) {
        settingsItems.clear()
        liveItems.clear()
        if (enabled) {
            val isPublicApp: Boolean = getBoolResource(R.bool.is_public_app)
            if (!isPublicApp) {
                val login: String = ResourceStrings.getString(this, R.string.default_login)
                val password: String =
                    ResourceStrings.getString(this, R.string.default_password)
                // The user block with email and log out appears only in a non-public build whose
                // default login or default password resource is blank.
                if (login.isBlank() || password.isBlank()) {
                    var id: Int = settingsItems.size
                    settingsItems.add(SeparatorItem(id))
                    id++
                    settingsItems.add(
                        HeaderItem(
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.user_information
                            )
                        )
                    )
                    id++
                    val email: String? = AppPreferences.getEmail()
                    // A null stored email is shown as an empty value.
                    settingsItems.add(
                        InfoItem(
                            id,
                            ResourceStrings.getString(this, R.string.email),
                            if (email == null) "" else email
                        )
                    )
                    // Uses id + 1 without advancing id; this still fits because the next section
                    // resets id from settingsItems.size, so when this block opens the list the log
                    // out row gets 3 and the next separator 4.
                    settingsItems.add(
                        ButtonItem(
                            id + 1,
                            ResourceStrings.getString(
                                this,
                                R.string.log_out
                            ),
                            MenuClickListener(this, 0)
                        )
                    )
                }
            }
            // Rebased on the list size, so the content section follows the user block when present
            // and starts at 0 when it is not.
            var id: Int = settingsItems.size
            settingsItems.add(SeparatorItem(id))
            id++
            settingsItems.add(
                HeaderItem(
                    id,
                    ResourceStrings.getString(
                        this,
                        R.string.content_management
                    )
                )
            )
            if (!isPublicApp) {
                // The last cache update is read as raw text from preferences; a null value skips
                // parsing and the row shows "-".
                val lastUpdate: String? = AppPreferences.preferences
                    .getString("LAST_CACHE_UPDATE", null)
                var date: Date? = null
                if (lastUpdate != null) {
                    try {
                        date = parseDbDate(lastUpdate)
                    } catch (e: ParseException) {
                        // An unparsable date is removed from preferences, so later builds skip
                        // parsing, and this build shows "-".
                        AppPreferences.setLastCacheUpdate(null)
                    }
                }
                // Pre-increment here and the plain id++ below keep ids consecutive whether or not
                // this row is added.
                settingsItems.add(
                    InfoItem(
                        ++id,
                        StringUtils.normalizeName(
                            ResourceStrings.getString(
                                this,
                                R.string.sentence_catalog_last_update
                            )
                        ),
                        if (date != null) formatLongDate(date) else "-"
                    )
                )
            }
            // The switch title is filled only when the activity shows item titles, otherwise it is
            // empty; the label text is update_catalog either way.
            id++
            settingsItems.add(
                SwitchItem(
                    id,
                    if (baseActivity.showsItemTitles) ResourceStrings.getString(
                        this,
                        R.string.update_catalog
                    ) else "",
                    ResourceStrings.getString(this, R.string.update_catalog),
                    MenuClickListener(this, 1)
                )
            )
            // The catalog change row depends only on isCatalogAccessChooserEnabled and uses the
            // same title rule as the update row.
            if (Model.controller().isCatalogAccessChooserEnabled()) {
                id++
                settingsItems.add(
                    SwitchItem(
                        id,
                        if (baseActivity.showsItemTitles) ResourceStrings.getString(
                            this,
                            R.string.catalog_change
                        ) else "",
                        ResourceStrings.getString(this, R.string.catalog_change),
                        MenuClickListener(this, 2)
                    )
                )
            }
            // The download-all row needs the tablet layout check to pass and a visibility other
            // than HIDDEN.
            if (DisplayConfig.isTabletLayout(baseActivity.resources, true)) {
                val visibility: OfflineDownload.Visibility =
                    AppController.getInstance().getDownloadAllVisibility()
                if (visibility !== OfflineDownload.Visibility.HIDDEN) {
                    // ENABLED selects the connection-required text with an orange tint; any other
                    // shown visibility selects the usable-without-connection text with a green
                    // tint. The same flag is also handed to the SwitchItem.
                    val needed: Boolean = visibility === OfflineDownload.Visibility.ENABLED
                    val textId: Int =
                        if (needed) R.string.connection_required else R.string.usable_without_connection
                    val tint: Int =
                        if (needed) R.color.orange_700 else R.color.light_green_700
                    id++
                    settingsItems.add(
                        SwitchItem(
                            id,
                            ResourceStrings.getString(this, textId),
                            ResourceStrings.getString(this, R.string.download_all),
                            MenuClickListener(this, 3),
                            needed,
                            tint
                        )
                    )
                }
            }
            // The general help row is always present in an enabled build, between the content rows
            // and the optional video row.
            id++
            settingsItems.add(
                ActionItem(
                    baseActivity,
                    id,
                    ResourceStrings.getString(this, R.string.general_help),
                    DisplayDensityReader,
                    OptionSwitchListener
                )
            )
            // A null URL leaves out the replay row.
            val videoUrl: String? = VideoPlayer.resolveVideoUrl(baseActivity)
            if (videoUrl != null) {
                settingsItems.add(
                    SwitchItem(
                        ++id,
                        ResourceStrings.getString(this, R.string.introducing_video),
                        ResourceStrings.getString(this, R.string.replay),
                        ClickListener(this, videoUrl)
                    )
                )
            }
            // All sections from here up to the about section are limited to non-public builds.
            if (!isPublicApp) {
                // The screenshot tool rows are built only when
                // ModelConfiguration.isScreenshotGenerator is set.
                if (ModelConfiguration.isScreenshotGenerator) {
                    id = settingsItems.size
                    settingsItems.add(SeparatorItem(id))
                    // The two angle fields take BigDecimal(360) as maximum and zero as minimum, in
                    // the same maximum-then-minimum order the filter fields take from
                    // FilterLimits.
                    id++
                    settingsItems.add(
                        NumberItem(
                            baseActivity,
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_screenshot_view_angle_horizontal
                            ),
                            ViewAngleReader,
                            ViewAngleWriter,
                            NumberItem.Bounds(
                                0,
                                3,
                                BigDecimal(360),
                                BigDecimal.ZERO
                            )
                        )
                    )
                    id++
                    settingsItems.add(
                        NumberItem(
                            baseActivity,
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_screenshot_view_angle_vertical
                            ),
                            VerticalAngleGetter,
                            VerticalAngleSetter,
                            NumberItem.Bounds(
                                0,
                                3,
                                BigDecimal(360),
                                BigDecimal.ZERO
                            )
                        )
                    )
                    // Bounded between BigDecimal(0.5) and BigDecimal(2); building BigDecimal from
                    // the double 0.5 is exact because 0.5 is a binary fraction.
                    id++
                    settingsItems.add(
                        NumberItem(
                            baseActivity,
                            id,
                            ResourceStrings.getString(this, R.string.tools_screenshot_distance),
                            InitialZoomGetter,
                            DistanceWriter,
                            NumberItem.Bounds(
                                1,
                                1,
                                BigDecimal(2),
                                BigDecimal(0.5)
                            )
                        )
                    )
                    id++
                    settingsItems.add(
                        NumberItem(
                            baseActivity,
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_screenshot_fov_factor
                            ),
                            FovFactorReader,
                            FovFactorWriter,
                            NumberItem.Bounds(
                                1,
                                1,
                                BigDecimal(6),
                                BigDecimal(1)
                            )
                        )
                    )
                    // Width and height share the bounds 9999 at most and zero at least.
                    id++
                    settingsItems.add(
                        NumberItem(
                            baseActivity,
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_screenshot_resolution_x
                            ),
                            ScreenshotWidthReader,
                            ScreenshotWidthWriter,
                            NumberItem.Bounds(
                                0,
                                4,
                                BigDecimal(9999),
                                BigDecimal.ZERO
                            )
                        )
                    )
                    id++
                    settingsItems.add(
                        NumberItem(
                            baseActivity,
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_screenshot_resolution_y
                            ),
                            ScreenshotHeightReader,
                            ScreenshotHeightWriter,
                            NumberItem.Bounds(
                                0,
                                4,
                                BigDecimal(9999),
                                BigDecimal.ZERO
                            )
                        )
                    )
                    // The transparency toggle is the only screenshot row built as an ActionItem.
                    id++
                    settingsItems.add(
                        ActionItem(
                            baseActivity,
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_screenshot_transparent
                            ),
                            ScreenshotTransparentReader,
                            TransparentToggleListener
                        )
                    )
                    // Both screenshot spinners take their choices from string-array resources,
                    // spread into a list with the * operator and added to a simple spinner adapter
                    // with a dropdown layout.
                    val overlays: ArrayAdapter<CharSequence> = ArrayAdapter<CharSequence>(
                        baseActivity,
                        android.R.layout.simple_spinner_item
                    )
                    overlays.addAll(
                        listOf(
                            *getStringArrayResource(
                                R.array.tools_screenshot_overlay_values
                            )
                        )
                    )
                    overlays.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    settingsItems.add(
                        SpinnerItem(
                            baseActivity,
                            ++id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_screenshot_overlay
                            ),
                            ConfigLookup,
                            overlays,
                            ScreenshotOverlayListener(this)
                        )
                    )
                    val sizes: ArrayAdapter<CharSequence> = ArrayAdapter<CharSequence>(
                        baseActivity,
                        android.R.layout.simple_spinner_item
                    )
                    sizes.addAll(
                        listOf(
                            *getStringArrayResource(R.array.tools_screenshot_dimensions_values)
                        )
                    )
                    sizes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    settingsItems.add(
                        SpinnerItem(
                            baseActivity,
                            ++id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_screenshot_dimensions
                            ),
                            ContextConfigLookup,
                            sizes,
                            SpinnerSelectionListener(this)
                        )
                    )
                }
                // The rendering filter block appears when the advanced settings option is on or
                // the isOculusGo check is true.
                if (DataLayer.features().options().displayAdvancedSettings ||
                    TalrerelApplication.isOculusGo(baseActivity)
                ) {
                    id = settingsItems.size
                    settingsItems.add(SeparatorItem(id))
                    id++
                    settingsItems.add(
                        HeaderItem(
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_rendering_filters
                            )
                        )
                    )
                    settingsItems.add(
                        ActionItem(
                            baseActivity,
                            ++id,
                            ResourceStrings.getString(
                                this,
                                R.string.tools_antialiasing
                            ),
                            AntialiasActivationReader,
                            AntialiasToggleListener(this)
                        )
                    )
                    // Each slider goes into both settingsItems and liveItems, so
                    // notifyItemsChanged rebinds it in place; the item variable is reused for all
                    // three sliders.
                    var item: SeekBarView = SeekBarView(
                        baseActivity,
                        ++id,
                        StringUtils.normalizeName(
                            ResourceStrings.getString(
                                this,
                                R.string.tools_luminosity
                            )
                        ),
                        -0.3,
                        1.0,
                        0.01,
                        2,
                        LuminosityReader,
                        LuminositySliderListener(this)
                    )
                    settingsItems.add(item)
                    liveItems.add(item)
                    item = SeekBarView(
                        baseActivity,
                        ++id,
                        StringUtils.normalizeName(
                            ResourceStrings.getString(
                                this,
                                R.string.tools_contrast
                            )
                        ),
                        0.0,
                        5.0,
                        0.01,
                        2,
                        ContrastValueGetter,
                        ContrastSliderListener(this)
                    )
                    settingsItems.add(item)
                    liveItems.add(item)
                    item = SeekBarView(
                        baseActivity,
                        ++id,
                        StringUtils.normalizeName(
                            ResourceStrings.getString(
                                this,
                                R.string.tools_saturation
                            )
                        ),
                        0.0,
                        10.0,
                        0.01,
                        2,
                        SaturationValueReader,
                        SaturationSliderListener(this)
                    )
                    settingsItems.add(item)
                    liveItems.add(item)
                    // This button gets no value reader, so unlike the sliders it is not added to
                    // liveItems.
                    settingsItems.add(
                        ButtonItem(
                            ++id,
                            StringUtils.capitalize(
                                ResourceStrings.getString(
                                    this,
                                    R.string.tools_default_rendering
                                )
                            ),
                            MenuClickListener(this, 5)
                        )
                    )
                }
                // The filter tuning rows depend on the enable_rd_functionnalities boolean
                // resource.
                if (getBoolResource(R.bool.enable_rd_functionnalities)) {
                    id = settingsItems.size
                    settingsItems.add(SeparatorItem(id))
                    id++
                    settingsItems.add(
                        HeaderItem(
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.filters
                            )
                        )
                    )
                    settingsItems.add(
                        ButtonItem(
                            ++id,
                            ResourceStrings.getString(
                                this,
                                R.string.default_values
                            ),
                            MenuClickListener(this, 4)
                        )
                    )
                    val spinnerAdapter: ArrayAdapter<CharSequence> =
                        ArrayAdapter<CharSequence>(
                            baseActivity,
                            android.R.layout.simple_spinner_item
                        )
                    spinnerAdapter.addAll(
                        listOf(
                            *getStringArrayResource(R.array.filter_order_values)
                        )
                    )
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    // The filter order spinner and all six filter number fields below go into
                    // liveItems as well, so notifyItemsChanged refreshes them without rebuilding
                    // the list.
                    val spinnerItem: SpinnerItem = SpinnerItem(
                        baseActivity,
                        ++id,
                        ResourceStrings.getString(
                            this,
                            R.string.tools_filter_order
                        ),
                        FilterOrderGetter(this),
                        spinnerAdapter,
                        FilterOrderSetter(this)
                    )
                    settingsItems.add(spinnerItem)
                    liveItems.add(spinnerItem)
                    settingsItems.add(
                        SubtitleItem(
                            ++id,
                            ResourceStrings.getString(this, R.string.tools_rotation)
                        )
                    )
                    // Rotation and translation each get three fields whose bounds come from their
                    // own FilterLimits constants, maximum first.
                    val rotationFcutoff: NumberItem = NumberItem(
                        baseActivity,
                        ++id,
                        ResourceStrings.getString(
                            this,
                            R.string.tools_filter_Fcutoffmin
                        ),
                        RotationMinCutoffGetter,
                        RotationMinCutoffSetter(this),
                        NumberItem.Bounds(
                            3,
                            3,
                            FilterLimits.FCUTOFF_MAX,
                            FilterLimits.FCUTOFF_MIN
                        )
                    )
                    settingsItems.add(rotationFcutoff)
                    liveItems.add(rotationFcutoff)
                    val rotationBeta: NumberItem = NumberItem(
                        baseActivity,
                        ++id,
                        ResourceStrings.getString(this, R.string.tools_filter_beta),
                        RotationBetaReader,
                        RotationBetaSetter(this),
                        NumberItem.Bounds(
                            3,
                            3,
                            FilterLimits.BETA_MAX,
                            FilterLimits.BETA_MIN
                        )
                    )
                    settingsItems.add(rotationBeta)
                    liveItems.add(rotationBeta)
                    val rotationDcutoff: NumberItem = NumberItem(
                        baseActivity,
                        ++id,
                        ResourceStrings.getString(this, R.string.tools_filter_dcutoff),
                        RotationDcutoffReader,
                        RotationFilterCutoffSetter(this),
                        NumberItem.Bounds(
                            3,
                            2,
                            FilterLimits.DCUTOFF_MAX,
                            FilterLimits.DCUTOFF_MIN
                        )
                    )
                    settingsItems.add(rotationDcutoff)
                    liveItems.add(rotationDcutoff)
                    settingsItems.add(
                        SubtitleItem(
                            ++id,
                            ResourceStrings.getString(this, R.string.tools_translation)
                        )
                    )
                    val translationFcutoff: NumberItem = NumberItem(
                        baseActivity,
                        ++id,
                        ResourceStrings.getString(
                            this,
                            R.string.tools_filter_Fcutoffmin
                        ),
                        TranslationFilterMinCutoffGetter,
                        TranslationFilterMinCutoffSetter(this),
                        NumberItem.Bounds(
                            3,
                            3,
                            FilterLimits.TRANSLATION_FCUTOFF_MAX,
                            FilterLimits.TRANSLATION_FCUTOFF_MIN
                        )
                    )
                    settingsItems.add(translationFcutoff)
                    liveItems.add(translationFcutoff)
                    val translationBeta: NumberItem = NumberItem(
                        baseActivity,
                        ++id,
                        ResourceStrings.getString(this, R.string.tools_filter_beta),
                        TranslationFilterFlag,
                        TranslationFilterUpdater(this),
                        NumberItem.Bounds(
                            3,
                            3,
                            FilterLimits.TRANSLATION_BETA_MAX,
                            FilterLimits.TRANSLATION_BETA_MIN
                        )
                    )
                    settingsItems.add(translationBeta)
                    liveItems.add(translationBeta)
                    val translationDcutoff: NumberItem = NumberItem(
                        baseActivity,
                        ++id,
                        ResourceStrings.getString(this, R.string.tools_filter_dcutoff),
                        TranslationFilterDcutoffGetter,
                        TranslationFilterDcutoffSetter(this),
                        NumberItem.Bounds(
                            3,
                            2,
                            FilterLimits.TRANSLATION_DCUTOFF_MAX,
                            FilterLimits.TRANSLATION_DCUTOFF_MIN
                        )
                    )
                    settingsItems.add(translationDcutoff)
                    liveItems.add(translationDcutoff)
                }
                // Price rows need both the enableProApp option and
                // ModelConfiguration.arePricesEnabled.
                if (DataLayer.features()
                        .options().enableProApp && ModelConfiguration.arePricesEnabled
                ) {
                    id = settingsItems.size
                    settingsItems.add(SeparatorItem(id))
                    id++
                    settingsItems.add(
                        HeaderItem(
                            id,
                            ResourceStrings.getString(
                                this,
                                R.string.prices_management
                            )
                        )
                    )
                    // With more than one catalog each catalog block starts with a SubtitleItem
                    // carrying its name; with a single catalog its rows follow the default-values
                    // button directly, and with no catalogs only the separator, header and button
                    // appear.
                    val catalogs: List<Catalog> = DataLayer.catalogRepository().findAll(false)
                    val multicatalog: Boolean = catalogs.size > 1
                    settingsItems.add(
                        ButtonItem(
                            ++id,
                            ResourceStrings.getString(this, R.string.default_values),
                            ClickListener(catalogs, this)
                        )
                    )
                    for (catalog in catalogs) {
                        if (multicatalog) {
                            settingsItems.add(SubtitleItem(++id, catalog.getName()))
                        }
                        val pricesItem: ActionItem = ActionItem(
                            baseActivity,
                            ++id,
                            ResourceStrings.getString(this, R.string.display_prices),
                            CatalogContextAction(catalog),
                            CatalogCacheToggleListener(this, catalog)
                        )
                        // The display-prices row is tracked in liveItems so its state can be
                        // rebound without a rebuild.
                        liveItems.add(pricesItem)
                        settingsItems.add(pricesItem)
                        // The currency row appears only when the resource allows it and the
                        // catalog's safeCurrency differs from the preferred currency; its text is
                        // the label, one space, then the preferred currency.
                        if (getBoolResource(R.bool.enable_always_display_prices_in)) {
                            val currency: String = catalog.safeCurrency()
                            if (currency != AppPreferences.getCurrency()) {
                                val currencyText: StringBuilder = StringBuilder(
                                    ResourceStrings.getString(
                                        this,
                                        R.string.always_display_prices_in
                                    )
                                )
                                    .append(" ")
                                    .append(AppPreferences.getCurrency())
                                val currencyItem: ActionItem = ActionItem(
                                    baseActivity,
                                    ++id,
                                    currencyText.toString(),
                                    CatalogCurrencyAction(catalog),
                                    CatalogCurrencyListener(this, catalog)
                                )
                                liveItems.add(currencyItem)
                                settingsItems.add(currencyItem)
                            }
                        }
                        // The coefficient field is left out when hide_price_coefficient is set;
                        // otherwise it is bounded by CoefficientLimits and tracked in liveItems.
                        if (!getBoolResource(R.bool.hide_price_coefficient)) {
                            val coefficientItem: NumberItem = NumberItem(
                                baseActivity,
                                ++id,
                                ResourceStrings.getString(
                                    this,
                                    R.string.catalog_coefficient
                                ),
                                CatalogCoefficientGetter(
                                    catalog
                                ),
                                CatalogPriceUpdater(
                                    catalog
                                ),
                                NumberItem.Bounds(
                                    2,
                                    3,
                                    CoefficientLimits.COEFFICIENT_MAX,
                                    CoefficientLimits.COEFFICIENT_MIN
                                )
                            )
                            liveItems.add(coefficientItem)
                            settingsItems.add(coefficientItem)
                        }
                    }
                }
            }
            if (!isPublicApp) {
                id = settingsItems.size
                settingsItems.add(SeparatorItem(id))
                id++
                settingsItems.add(
                    HeaderItem(
                        id,
                        ResourceStrings.getString(
                            this,
                            R.string.advanced_settings
                        )
                    )
                )
                // Rendering quality and camera sensibility store the chosen position under their
                // preference key through createSpinnerItem.
                settingsItems.add(
                    createSpinnerItem(
                        ++id,
                        ResourceStrings.getString(this, R.string.rendering_quality),
                        "RENDERER_QUALITY",
                        R.string.low,
                        R.string.medium,
                        R.string.high
                    )
                )
                settingsItems.add(
                    createSpinnerItem(
                        ++id,
                        ResourceStrings.getString(this, R.string.renderer_sensibility),
                        "RENDERER_CAMERA_SENSIBILITY",
                        R.string.low,
                        R.string.medium,
                        R.string.high
                    )
                )
                // The view mode spinner needs AR among the available modes and
                // AppConfig.isArEnabled, and is skipped when the isOculusGo check is true.
                if (AppPreferences.getAvailableModes(baseActivity)
                        .contains(Mode3d.AR) && AppConfig.isArEnabled
                ) {
                    if (!TalrerelApplication.isOculusGo(baseActivity)) {
                        id++
                        val myModes: ArrayAdapter<CharSequence> =
                            ArrayAdapter<CharSequence>(
                                baseActivity,
                                android.R.layout.simple_spinner_item
                            )
                        val modes: ArrayList<String> =
                            Lists.newArrayList(
                                listOf(
                                    *getStringArrayResource(R.array.tools_catalog_view_mode)
                                )
                            )
                        val hasAR: Boolean =
                            AppPreferences.getAvailableModes(baseActivity).contains(Mode3d.AR)
                        // Without AR the entry at index 1 of the mode array is removed; hasAR is
                        // also passed to the reader and the writer.
                        if (!hasAR) {
                            modes.removeAt(1)
                        }
                        myModes.addAll(modes)
                        myModes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        settingsItems.add(
                            SpinnerItem(
                                baseActivity,
                                id,
                                ResourceStrings.getString(this, R.string.tools_visualization_mode),
                                ViewModeLabelGetter(
                                    hasAR
                                ),
                                myModes,
                                ViewModeWriter(
                                    hasAR,
                                    this
                                )
                            )
                        )
                    }
                }
                // The maximum furniture composition field is offered only when multi-furniture is
                // enabled and is bounded between one and 99.
                if (DataLayer.features().isMultiFurnitureEnabled()) {
                    settingsItems.add(
                        NumberItem(
                            baseActivity,
                            ++id,
                            ResourceStrings.getString(
                                this,
                                R.string.maximum_furniture_composition
                            ),
                            ConfigurationMaxCountReader,
                            ConfigurationMaxCountWriter,
                            NumberItem.Bounds(
                                0,
                                2,
                                BigDecimal(99),
                                BigDecimal.ONE
                            )
                        )
                    )
                }
                // The store-mode row appears only when StoreAvailability reports it available for
                // this activity.
                if (StoreAvailability.forActivity(baseActivity).isAvailable()) {
                    settingsItems.add(
                        ActionItem(
                            baseActivity,
                            ++id,
                            ResourceStrings.getString(this, R.string.store_mode),
                            StoreModeChecker,
                            PasswordStoreModeToggleListener(this)
                        )
                    )
                }
            }
            id = settingsItems.size
            settingsItems.add(SeparatorItem(id))
            id++
            settingsItems.add(
                HeaderItem(
                    id,
                    ResourceStrings.getString(
                        this,
                        R.string.about
                    )
                )
            )
            // The terms-of-use row is added only when the company name resource is non-empty.
            if (ResourceStrings.getString(this, R.string.terms_of_use_company_name).length > 0) {
                id++
                settingsItems.add(
                    SwitchItem(
                        id,
                        ResourceStrings.getString(this, R.string.display_cgu),
                        ResourceStrings.getString(this, R.string.display_cgu),
                        MenuClickListener(this, 6)
                    )
                )
            }
            // The version text reads "11343-cached" when cached JSON is enabled and "11343-direct"
            // otherwise.
            id++
            settingsItems.add(
                InfoItem(
                    id,
                    ResourceStrings.getString(
                        this,
                        R.string.software_version
                    ),
                    "11343-" + (if (Model.controller()
                            .isCachedJsonEnabled()
                    ) "cached" else "direct")
                )
            )
            // The licenses section does not rebase id; pre-incrementing from the version row's id
            // already gives the current list size here.
            settingsItems.add(SeparatorItem(++id))
            settingsItems.add(
                HeaderItem(
                    ++id,
                    ResourceStrings.getString(this, R.string.licenses)
                )
            )
            // License rows alternate with LicenseSeparatorItem; each pairs a displayed name with
            // the raw resource holding its license text.
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "Apache Commons IO",
                    R.raw.apache_2_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "Efficient Java Matrix Library",
                    R.raw.apache_2_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "ExoPlayer",
                    R.raw.apache_2_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "Flexible Adapter",
                    R.raw.apache_2_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "Glide",
                    R.raw.glide_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "Guava",
                    R.raw.apache_2_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "libGDX",
                    R.raw.apache_2_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "OkHttp",
                    R.raw.apache_2_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    ResourceStrings.getString(this, R.string.font_licenses),
                    R.raw.fonts
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "Retrofit",
                    R.raw.apache_2_license
                )
            )
            settingsItems.add(LicenseSeparatorItem(++id))
            settingsItems.add(
                LicenseItem(
                    ++id,
                    "RxAndroid",
                    R.raw.apache_2_license
                )
            )
            // An enabled list always ends with a footer followed by a separator.
            settingsItems.add(FooterItem(++id))
            settingsItems.add(SeparatorItem(++id))
        }
        // isReady().not().not() has the same value as isReady(); the settings section is shown
        // only when the fragment is ready, also when the list was left empty.
        if (isReady().not().not()) {
            baseActivity.showSection(AppImplementation.Section.SETTINGS)
        }
    }

    /**
     * Only the negative button acts: when ready it backs out of the screen, since the list stays
     * empty without the unlock password.
     */
    val passwordUnlockListener: (DialogInterface, Int) -> Unit =
        { _, which ->
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (isReady().not().not()) baseActivity.onBackPressed()
            }
        }

    /**
     * Cancelling the store-mode password only asks the view listener, if set, to redraw;
     * acceptance goes through onPasswordAccepted instead.
     */
    val passwordStoreListener: (DialogInterface, Int) -> Unit =
        { _, which ->
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (view != null) {
                    view!!.onModeChanged()
                }
            }
        }

    /**
     * Each string resource becomes a capitalized choice in the given order, so a selected position
     * is that resource's index: with low, medium and high, picking high stores 2 under key. The
     * reader lambda reads the same key back with AppPreferences.getInt.
     */
    fun createSpinnerItem(
        id: Int,
        title: String,
        key: String,
        @StringRes vararg resources: Int
    ): SpinnerItem {
        val adapter: ArrayAdapter<CharSequence> =
            ArrayAdapter<CharSequence>(baseActivity, android.R.layout.simple_spinner_item)
        adapter.addAll(resources.map { StringUtils.capitalize(ResourceStrings.getString(this, it)) })
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        return SpinnerItem(
            baseActivity,
            id,
            title,
            { context: Context -> AppPreferences.getInt(context, key) },
            adapter,
            object : AdapterView.OnItemSelectedListener {
                // Only position is saved; the list's context is used for the preferences (the
                // selected view may be null).
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    AppPreferences.putInt(parent.context, key, position)
                }

                // Clearing the selection leaves the stored value unchanged.
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        )
    }

    /**
     * Dialogs can outlive this presenter inside the FragmentManager, so each is looked up by its
     * tag and gets this presenter's listeners back, password dialogs also their callback; tags
     * with no attached dialog are skipped.
     */
    override fun onStart() {
        val manager: FragmentManager = baseActivity.supportFragmentManager
        var dialog: ChoiceDialog? =
            manager.findFragmentByTag(DialogTag.LOGOUT.tag(this)) as ChoiceDialog?
        if (dialog != null) {
            dialog.listener = logoutListener
        }
        dialog = manager.findFragmentByTag(DialogTag.UPDATE.tag(this)) as ChoiceDialog?
        if (dialog != null) {
            dialog.listener = updateListener
        }
        dialog = manager.findFragmentByTag(DialogTag.DOWNLOAD_ALL.tag(this)) as ChoiceDialog?
        if (dialog != null) {
            dialog.listener = downloadListener
        }
        var passdialog: PasswordDialogFragment? =
            manager.findFragmentByTag(DialogTag.PASSWORD_UNLOCK.tag(this)) as PasswordDialogFragment?
        if (passdialog != null) {
            passdialog.listener = passwordUnlockListener
            passdialog.callback = this
        }
        passdialog =
            manager.findFragmentByTag(DialogTag.PASSWORD_STORE_MODE.tag(this)) as PasswordDialogFragment?
        if (passdialog != null) {
            passdialog.listener = passwordStoreListener
            passdialog.callback = this
        }
    }

    /**
     * A positive answer while ready restarts at SplashScreenActivity in a new task that clears the
     * old one, with a true extra whose key is the package name followed directly by LOGOUT_MODE,
     * then finishes the current activity.
     */
    val logoutListener: (DialogInterface, Int) -> Unit =
        { _, button ->
            if (button == DialogInterface.BUTTON_POSITIVE) {
                if (isReady().not().not()) {
                    val intent: Intent = Intent(
                        baseActivity,
                        SplashScreenActivity::class.java
                    )
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra(
                        baseActivity.getPackageName() + "LOGOUT_MODE",
                        true
                    )
                    baseActivity.startActivity(intent)
                    baseActivity.finish()
                }
            }
        }

    /**
     * A positive answer while ready starts SplashScreenActivity in FORCE_UPDATE mode; any other
     * button does nothing.
     */
    val updateListener: (DialogInterface, Int) -> Unit =
        { _, button ->
            if (button == DialogInterface.BUTTON_POSITIVE) {
                if (isReady().not().not()) {
                    SplashScreenActivity.start(
                        baseActivity,
                        SplashScreenActivity.SplashscreenDownloadMode.FORCE_UPDATE
                    )
                }
            }
        }

    /**
     * Same pattern as the update confirmation, but with OFFLINE_MODE.
     */
    val downloadListener: (DialogInterface, Int) -> Unit =
        { _, button ->
            if (button == DialogInterface.BUTTON_POSITIVE) {
                if (isReady().not().not()) {
                    SplashScreenActivity.start(
                        baseActivity,
                        SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE
                    )
                }
            }
        }

    /**
     * Does nothing until AppController reports it is initialized.
     */
    fun restoreDefaultRendering() {
        if (AppController.getInstance().isInitialized()) {
            AppController.getInstance().restoreDefaultRendering()
        }
    }

    /**
     * Same guard as restoreDefaultRendering, applied to the filter defaults.
     */
    fun restoreDefaultFilters() {
        if (AppController.getInstance().isInitialized()) {
            AppController.getInstance().restoreDefaultFilters()
        }
    }

    /**
     * The store-mode password path in onPasswordAccepted uses the same StoreModeEnabler with true.
     */
    fun setStoreModeEnabled(enabled: Boolean) {
        StoreModeEnabler(this, enabled).invoke()
    }

    /**
     * Skipped while the fragment is not ready; otherwise every live item binds against the
     * activity, then the listener, if any, is told once.
     */
    fun notifyItemsChanged() {
        if (isReady().not().not()) {
            for (item in liveItems) {
                item.bind(baseActivity)
            }
            val listener: ViewModeScreen.ViewModeListener? = view
            if (listener != null) {
                listener.onModeChanged()
            }
        }
    }

    override fun getViewMode(): ViewModeScreen.ViewMode {
        return mode
    }

    /** The tracking filter values changed: the live items show them again and the view redraws. */
    fun startSync() {
        notifyItemsChanged()
    }

    /**
     * Wrappers that take the presenter as an argument and forward to its members.
     */
    companion object {
        fun startSync(presenter: SettingsPresenter) = presenter.startSync()

        /** A rendering switch changed: the view redraws. */
        fun stopSync(presenter: SettingsPresenter) {
            presenter.view?.onModeChanged()
        }

        /** A dialog closed: the items show the stored values again. */
        fun refreshItems(presenter: SettingsPresenter) = presenter.notifyItemsChanged()

        /**
         * Returns the listener set by setListener, which may be null.
         */
        fun getView(presenter: SettingsPresenter) = presenter.view
    }

    /**
     * One constant per dialog this screen can show; dispose walks all five.
     */
    enum class DialogTag {
        DOWNLOAD_ALL,
        LOGOUT,
        PASSWORD_STORE_MODE,
        PASSWORD_UNLOCK,
        UPDATE;

        fun tag(controller: BaseNavigationFragment): String {
            // For example LOGOUT gives uniqueTag("SettingsControllerDialog-LOGOUT"); the same call
            // is used to show, find and detach a dialog, so the result must stay stable across
            // those calls.
            return controller.uniqueTag("SettingsControllerDialog-" + name)
        }
    }
}
