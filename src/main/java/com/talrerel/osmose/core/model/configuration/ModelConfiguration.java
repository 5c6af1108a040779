/*
 * Holds process-wide model settings as public static fields that callers read and assign directly.
 * The private constructor keeps the class from ever being instantiated, so it serves only as a
 * holder for these values. Most entries are boolean switches whose defaults are set here, with a
 * few strings, floats and longs alongside them, plus one list of banner categories. That list is
 * the only value with a setter, which rebuilds it from a semicolon-separated string. Every other
 * field changes by plain assignment, and the last value written stays in effect until something
 * assigns it again.
 */
package com.talrerel.osmose.core.model.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Configuration parameters used inside the model to determine pipelines and algorithms.<br>
 */
@SuppressWarnings({"rawtypes", "unchecked", "unused", "WeakerAccess"})
public final class ModelConfiguration {

    // region Fields

    @NonNull
    public static final List<String> BANNER_CATEGORIES_FOR_CHOOSER = new ArrayList<>();
    // Each boolean default from here down is only an initial value. Nothing in this class assigns
    // these fields again, so any change comes from outside code writing to them directly.
    public static boolean areAccessoriesDisplayedBeforeShadesInRecap = false;
    public static boolean areAccessoriesDisplayedInRecap = true;
    public static boolean areAccessoryCategoriesDisplayedInChoosers = true;
    public static boolean areAccessorySectionsEnabled = true;
    public static boolean areAutomaticTestsEnabled = false;
    public static boolean areConfiguratorVideosEnabled = false;
    public static boolean areDatasheetWebLinksEnabled = true;
    public static boolean areDimensionsDisplayedInMeters = false;
    public static boolean areEmptyCategoriesHidden = false;
    public static boolean areFurnitureReferencesHidden = false;
    public static boolean areInternalScreenshotsEnabled = true;
    public static boolean areNonConfigurableAccessoriesDisplayedInRecap = false;
    public static boolean areNonConfigurableShadesDisplayedInRecap = false;
    public static boolean areNonOverridableZoneIgnoredForPrice = false;
    public static boolean arePartPhotoUrlMirrored = false;
    public static boolean arePartTargetsHidden = false;
    public static boolean arePriceDetailsHidden = false;
    public static boolean arePricesEnabled = true;
    public static boolean areProjectsEnabled = true;
    public static boolean areRecapAccessoriesSortedLeftToRight = false;
    public static boolean areShadeCategoriesDisplayedInChoosers = true;
    public static boolean areShadeFamilyDisplayedInChoosers = false;
    public static boolean areShadeReferenceDisplayedInChoosers = false;
    // The three banner titles start as empty strings rather than null, but they are marked
    // nullable, so readers should handle both an empty string and a null assigned later.
    @Nullable
    public static String bannerAccessoryChooserTitle = "";
    @Nullable
    public static String bannerChooserTitle = "";
    @Nullable
    public static String bannerProductChooserTitle = "";
    // Both default camera angles start at Float.POSITIVE_INFINITY instead of a finite number.
    // Arithmetic on that unassigned value gives infinity or NaN, never an ordinary angle.
    public static float cameraDefaultAngleHorizontal = Float.POSITIVE_INFINITY;
    public static float cameraDefaultAngleVertical = Float.POSITIVE_INFINITY;
    public static int cameraFOV = 2;
    // This duration and the two day counts that follow are longs that all start at zero until
    // something assigns them.
    public static long configuratorToolboxAnimDuration = 0;
    public static long daysBeforeOutdatedCache = 0;
    public static long daysBeforeRefreshSuggestion = 0;
    public static boolean isAccessoryChangeOnMultiselectionEnabled = false;
    public static boolean isAccessoryEmptyBooleanUsed = false;
    public static boolean isApplyEverywhereShadeToggleEnabled = false;
    public static boolean isApplyShadesEverywhereByModuleOnly = false;
    public static boolean isApproximativeAccessoryMatchingEnabled = false;
    public static boolean isARAvailable = false;
    // Starts false. Nothing here derives it from the device, so it stays false unless some other
    // code assigns it.
    public static boolean isASmartphone = false;
    public static boolean isCartEnabled = true;
    public static boolean isCatalogAccessChooserEnabled = false;
    public static boolean isCatalogOpeningHintEnabled = true;
    public static boolean isConfiguratorAlbumEnabled = false;
    public static boolean isConfiguratorBannerRecapEnabled = false;
    public static boolean isConfiguratorBookmarksEnabled = false;
    public static boolean isConfiguratorDatasheetEnabled = false;
    public static boolean isConfiguratorDimensionsOrientationEnabled = false;
    public static boolean isConfiguratorFurnitureDuplicateEnabled = false;
    public static boolean isConfiguratorFurnitureReplaceEnabled = false;
    public static boolean isConfiguratorInAppConfigEnabled = false;
    public static boolean isConfiguratorInAppModularConfigEnabled = false;
    public static boolean isConfiguratorInAppPoiEnabled = false;
    public static boolean isConfiguratorInAppSeparatedConfigEnabled = false;
    public static boolean isConfiguratorNavigationEnabled = false;
    public static boolean isConfiguratorPriceDetailsPopupEnabled = false;
    public static boolean isDebugDownloadEnabled = false;
    public static boolean isDebugLogEnabled = false;
    public static boolean isDirectSendEnabled = false;
    public static boolean isDirectSendWithoutRecapEnabled = false;
    public static boolean isFloorLayoutGenerationEnabled = false;
    public static boolean isI3DBEnabled = true;
    public static boolean isDracoEnabled = true;
    public static boolean isIntroductiveVideoEnabled = true;
    public static boolean isLastFurnitureDeletionEnabled = false;
    public static boolean isLongPressUsedToConfigure = false;
    public static boolean isMetricsDisplayEnabled = false;
    public static boolean isMultiSelectionEnabled = true;
    public static boolean isNoPriceWarningEnabled = false;
    public static boolean isPOICAtStartupEnabled = false;
    public static boolean isPOICButtonEnabled = true;
    public static boolean isProjectSavingAutomaticEnabled = false;
    public static boolean isProjectSavingPromptSingleProductEnabled = false;
    public static boolean isProjectSimplifiedCreationEnabled = false;
    public static boolean isScreenshotGenerator = false;
    public static boolean isScreenshotGeneratorTransparent = false;
    public static boolean isShadeAlwaysDisplayedAsLocal = false;
    public static boolean isShadeChangeOnMultiselectionEnabled = false;
    public static boolean isShadePriceLinkedToFurnitureOption = false;
    public static boolean isShadeSpringboardEnabled = false;
    public static boolean isSystematicUpdateSuggestionEnabled = false;
    public static boolean isThemeButtonEnabled = true;
    public static boolean isThemeDisplayPriceComputed = false;
    public static boolean isThemeSearchEnabled = true;
    public static boolean isToolboxClosedOnConfigurationEvent = false;
    public static boolean isVuforiaDataNeeded = true;
    // The two screenshot strings, like the ecotax sentence below, start as empty strings and not
    // null.
    @Nullable
    public static String screenshotatorEmptyG3dj = "";
    @Nullable
    public static String screenshotatorEmptyI3db = "";
    @Nullable
    public static String sentenceEcotax = "";
    // Has no initializer, so unlike the other nullable strings it starts as null.
    @Nullable
    public static String externalAnalyticsOrigin;

    // Inhibit instantiation
    private ModelConfiguration() {
    }

    // endregion Fields

    // region Methods

    /**
     * Initializes value from a String (semi-colon separated).
     */
    public static void setBannerCategoriesForChooser(@Nullable String categories) {
        // Clearing first means each call replaces the previous categories instead of appending to
        // them. A null or empty argument therefore leaves the list empty.
        BANNER_CATEGORIES_FOR_CHOOSER.clear();
        // Skipping empty input matters because splitting an empty string yields one empty element,
        // which would otherwise produce a one-entry list holding an empty category.
        if (categories != null && !categories.isEmpty()) {
            // String.split treats the separator as a regular expression and drops trailing empty
            // strings. For example, "a;b;" gives [a, b], while "a;;b" keeps an empty middle entry.
            // Entries are not trimmed, so "a; b" stores " b" with its leading space.
            BANNER_CATEGORIES_FOR_CHOOSER.addAll(Arrays.asList(categories.split(";")));
        }
    }

    // endregion Methods

}
