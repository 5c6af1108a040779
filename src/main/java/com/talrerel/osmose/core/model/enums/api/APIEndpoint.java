/*
 * Lists the backend resources the app can sync or call. Each entry fixes a display name, required,
 * list, diff and cached-JSON flags, an optional server endpoint, and an optional direct URL with
 * its call mode. The constructor checks that these inputs agree and derives the diff and to-remove
 * URLs from the server endpoint, so an inconsistent entry fails as soon as the enum class
 * initializes. from maps a server endpoint string back to its entry. diffCall, toRemoveCall and
 * directCall turn the stored URLs into ApiCall objects for the TALREREL API type, returning null
 * where the needed URL is absent.
 */
package com.talrerel.osmose.core.model.enums.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall;

import java.util.HashMap;
import java.util.Map;

/**
 * Parts and endpoint, or API call, backend can provide. Identified exclusively by their server endpoint.<br>
 */
public enum APIEndpoint {

    // region Values

    ACCESSORIES("Accessories", true, true, true, true,
            "accessories", null, null),
    /**
     * Like most entries, this one is required, a list, and both diff and JSON compatible, and it
     * gives only a server endpoint. Its direct URL is therefore null, its direct call mode falls
     * back to GET, and its diff and to-remove URLs are derived from the endpoint.
     */
    ACCESSORY_CATEGORIES("Accessory categories", true, true, true, true,
            "accessory_categories", null, null),
    ACCESSORY_CATEGORY_LINKS("Accessory category links", true, true, true, true,
            "accessory_category_links", null, null),
    /**
     * Endpoints may contain a slash. The derived diff URL here is
     * accessorization/assembly_configurations/diff.json.
     */
    ASSEMBLY_CONFIGURATIONS("Assembly configurations", true, true, true, true,
            "accessorization/assembly_configurations", null, null),
    ASSEMBLY_LINKS("Assembly links", true, true, true, true,
            "accessorization/assembly_links", null, null),
    ASSEMBLY_LOCATIONS("Assembly locations", true, true, true, true,
            "accessorization/locations", null, null),
    ASSEMBLY_LOCATION_LINKS("Assembly location links", true, true, true, true,
            "accessorization/location_links", null, null),
    ASSEMBLY_THEMES("Assembly themes", true, true, true, true,
            "accessorization/themes", null, null),
    ASSEMBLY_THEME_LINKS("Assembly theme links", true, true, true, true,
            "accessorization/theme_links", null, null),
    CATALOGS("Catalogs", true, true, true, true,
            "catalogs", null, null),
    /**
     * Not diff compatible, so it must supply a direct URL and mode. With no server endpoint it has
     * no diff or to-remove call, and from never returns it.
     */
    CATALOG_ACCESSES("Catalog accesses", false, true, false, false,
            null, "catalog_accesses.json", ApiCallMode.GET),
    CATALOG_CONFIGURATIONS("Catalog configurations", true, true, true, true,
            "catalog_configurations", null, null),
    CATALOG_LANG_LINKS("Catalog - lang links", true, true, true, true,
            "catalog_lang_links", null, null),
    CATEGORIES("Categories", true, true, true, true,
            "categories", null, null),
    CATEGORY_CAPTURES_LINKS("Category-captures links", true, true, true, true,
            "category_capture_links", null, null),
    COLLECTIONS("Collections", true, true, true, true,
            "collections", null, null),
    COMPANIES("Companies", true, true, true, true,
            "companies", null, null),
    DOCUMENTS("Documents", true, true, true, true,
            "documents", null, null),
    DRESSING_CONFIGURATION("Dressing configurations", true, true, true, true,
            "dressing_configurations", null, null),
    DRESSING_SHADE_LINKS("Dressing shade links", true, true, true, true,
            "dressing_links", null, null),
    DYNAMIC_FIELD_LINKS("Datasheet item links", true, true, true, true,
            "dynamic_fields", null, null),
    /**
     * This POST entry is not required, not a list, and neither diff nor JSON compatible, so
     * directCall is the only call it produces.
     */
    ECOLIX_QUOTE("Ecolix connector", false, false, false, false,
            null, "connectors/ecolix/quotes", ApiCallMode.POST),
    FURNITURES("Furnitures", true, true, true, true,
            "furnitures", null, null),
    FURNITURE_VARIANTS("Furniture variants", true, true, true, true,
            "furniture_variants", null, null),
    FURNITURE_VARIANT_LINKS("Furniture variant links", true, true, true, true,
            "furniture_variant_links", null, null),
    FURNITURE_VIDEO_LINKS("Furniture video links", true, true, true, true,
            "furniture_video_links", null, null),
    HOMEPAGES("Homepages", true, true, true, true,
            "homepages", null, null),
    /**
     * Like CATALOG_ACCESSES, this is a list reached only through a direct GET.
     */
    JSONS("JSONS", false, true, false, false,
            null, "jsons.json", ApiCallMode.GET),
    LANGS("Langs", true, true, true, true,
            "langs", null, null),
    LOCATION_OVERRIDES("Location overrides", true, true, true, true,
            "modelable_location_overrides", null, null),
    OPTIONS("Options", true, true, true, true,
            "options", null, null),
    OPTION_ITEM("Option items", true, true, true, true,
            "option_items", null, null),
    PHOTO_VERSION("Photo versions", true, true, true, true,
            "photo_versions", null, null),
    POIS("POIS", true, true, true, true,
            "point_of_informations", null, null),
    PPOIS("PPOIS", true, true, true, true,
            "photo_point_of_informations", null, null),
    PREDEFINED_PROJECT("Predefined projects", true, true, true, true,
            "predefined_projects", null, null),
    PRICE_CONFIGURATION("Price configurations", true, true, true, true,
            "price_configurations", null, null),
    PRICE_CONFIGURATION_LINK("Price configuration links", true, true, true, true,
            "price_configuration_links", null, null),
    PRODUCT_SHEET_FIELDS("Datasheet items", true, true, true, true,
            "product_sheet_fields", null, null),
    /**
     * As with the connector entry, only directCall yields a call here, and that call is a POST.
     */
    SECURITY("Security API", false, false, false, false,
            null, "security", ApiCallMode.POST),
    SERVER_CAPTURES("Server captures", true, true, true, true,
            "captures", null, null),
    SHADES("Shades", true, true, true, true,
            "shades", null, null),
    SHADE_CATEGORIES("Shade categories", true, true, true, true,
            "shade_categories", null, null),
    SHADE_CATEGORY_LINKS("Shade category links", true, true, true, true,
            "shade_category_links", null, null),
    STRUCTURES("Structures", true, true, true, true,
            "structures", null, null),
    TAGS("Tags", true, true, true, true,
            "tags", null, null),
    TAG_LINKS("Tag links", true, true, true, true,
            "tag_links", null, null),
    THEMES("Themes", true, true, true, true,
            "themes", null, null),
    THEME_LINKS("Theme links", true, true, true, true,
            "theme_links", null, null),
    /**
     * Reached only through its direct GET URL. It has no server endpoint, so it gets no derived
     * URLs.
     */
    TIME("Time", false, false, false, false,
            null, "time/current.json", ApiCallMode.GET),
    TRENDS("Trends", true, true, true, true,
            "trends", null, null),
    USER_INFOS("User infos", false, false, false, false,
            null, "user_info.json", ApiCallMode.GET),
    /**
     * This is the only entry with both a server endpoint and a direct URL. It is neither a list
     * nor diff compatible, but because the endpoint is set the constructor still derives
     * version/diff.json and version/to_remove.json, so diffCall and toRemoveCall also return calls
     * for it.
     */
    VERSION("Version", true, false, false, true,
            "version", "version/current.json", ApiCallMode.GET),
    VIDEOS("Videos", true, true, true, true,
            "videos", null, null),
    VIDEO_VERSIONS("Video versions", true, true, true, true,
            "video_versions", null, null),
    ZONES("Zones", true, true, true, true,
            "zones", null, null),
    ZONE_LINKS("Zone links", true, true, true, true,
            "zone_links", null, null),
    ZONE_OVERRIDES("Zone overrides", true, true, true, true,
            "modelable_zone_overrides", null, null);

    // endregion Values

    // region Fields

    @NonNull
    public final String apiName;
    /**
     * Whether not finding this endpoint during a last update is a sign of error or not.
     */
    public final boolean isRequired;
    /**
     * Set from the constructor's isList argument and read only through isList().
     */
    private final boolean isList;
    private final boolean diffCompatible;
    private final boolean jsonCompatible;
    @Nullable
    public final String serverEndpoint;
    /**
     * Private and used only by directCall, so a null here makes directCall return null.
     */
    @Nullable
    private final String directUrl;
    /**
     * Never null: without a direct URL it is set to GET, so a non-null mode does not by itself
     * mean a direct call exists.
     */
    @NonNull
    public final ApiCallMode directCallMode;
    /**
     * Equals serverEndpoint plus "/diff.json", and is null exactly when serverEndpoint is null.
     */
    @Nullable
    public final String diffUrl;
    /**
     * Equals serverEndpoint plus "/to_remove.json", with the same null rule as diffUrl.
     */
    @Nullable
    public final String toRemoveUrl;

    // endregion Fields

    // region Constructor

    @SuppressWarnings("SameParameterValue")
    APIEndpoint(
            @NonNull String apiName,
            boolean isRequired,
            boolean isList,
            boolean isDiffCompatible,
            boolean isJsonCompatible,
            @Nullable String serverEndpoint,
            @Nullable String directUrl,
            @Nullable ApiCallMode directCallMode) {
        // Fields
        this.apiName = apiName;
        this.isRequired = isRequired;
        this.isList = isList;
        // The flags are stored before any validation because the check below calls
        // isDiffCompatible(), which reads diffCompatible. Moving these assignments after that
        // check would read the default false and reject every entry without a direct URL.
        this.diffCompatible = isDiffCompatible;
        this.jsonCompatible = isJsonCompatible;

        // Direct data
        if (directUrl != null) {
            if (directCallMode == null) {
                // The constructor runs while the enum class initializes, so this throw, like the
                // others here, surfaces as an ExceptionInInitializerError on the first use of
                // APIEndpoint.
                throw new IllegalArgumentException(apiName + " defines a direct call url, but no direct call mode.");
            }
            this.directUrl = directUrl;
            this.directCallMode = directCallMode;

        } else if (!isDiffCompatible()) {
            // Combined with the endpoint check below, this guarantees that every entry has either
            // a direct URL or a server endpoint.
            throw new IllegalArgumentException(apiName + " is not diff compatible, but no direct url is provided.");
        } else {
            this.directUrl = null;
            // GET keeps the non-null directCallMode assigned. directCall never uses it here,
            // because directUrl is null.
            this.directCallMode = ApiCallMode.GET;
        }

        // Server / diff data
        this.serverEndpoint = serverEndpoint;
        if (serverEndpoint != null) {
            // For example, ACCESSORIES gets accessories/diff.json and accessories/to_remove.json.
            diffUrl = serverEndpoint + "/diff.json";
            toRemoveUrl = serverEndpoint + "/to_remove.json";

        } else if (isDiffCompatible || isJsonCompatible) {
            // Setting either compatibility flag without a server endpoint is rejected.
            throw new IllegalArgumentException(apiName + " is diff or json compatible, but no server endpoint is provided.");

        } else {
            // Reached only by entries with no endpoint and neither flag, which leaves both derived
            // URLs null.
            diffUrl = null;
            toRemoveUrl = null;
        }
    }

    // endregion Constructor

    // region Imperatives

    /**
     * @param serverEndpoint The endpoint identifier.
     * @return The matching API endpoint iff it exists. Else, `null`.
     */
    @Nullable
    public static APIEndpoint from(@NonNull String serverEndpoint) {
        // A linear scan in declaration order. Because equals is called on the argument, entries
        // with a null serverEndpoint never match, and a null argument throws NullPointerException.
        for (APIEndpoint endpoint : values()) {
            if (serverEndpoint.equals(endpoint.serverEndpoint)) {
                return endpoint;
            }
        }
        // An unknown endpoint string yields null rather than an exception.
        return null;
    }

    /**
     * @return The call to perform a diff-based synchronization for this model element, iff it
     * exists. Else, `null`.
     */
    @Nullable
    public ApiCall diffCall(@NonNull String applicationName, long lastAppUseTimestamp) {
        ApiCall call = null;
        if (diffUrl != null) {
            // The params carry the application name and the caller's last-use timestamp, boxed as
            // a Long without conversion.
            HashMap<String, Object> params = new HashMap<>();
            params.put("application", applicationName);
            params.put("last_update_date", lastAppUseTimestamp);
            // Diff calls are always GET, whatever directCallMode holds. The three null ApiCall
            // arguments are left unset.
            call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, diffUrl,
                    null, null, null, params);
        }
        return call;
    }

    /**
     * Builds the call with directCallMode and the caller's params map as given, which may be null.
     * It returns null for entries without a direct URL, which in the entries above are exactly the
     * diff-compatible ones.
     */
    public ApiCall directCall(@Nullable Map<String, Object> params) {
        ApiCall call = null;
        if (directUrl != null) {
            call = new ApiCall(ApiType.TALREREL, directCallMode, directUrl, null, null, null, params);
        }
        return call;
    }

    @SuppressWarnings("unused")
    public boolean isCachedJsonCompatible() {
        // True here means the constructor required a server endpoint for this entry.
        return jsonCompatible;
    }

    @SuppressWarnings("unused")
    public boolean isDiffCompatible() {
        // Also called by the constructor during validation, which is why diffCompatible is
        // assigned first.
        return diffCompatible;
    }

    /**
     * @return The call to list items that have to be removed from local metamodel after the sync.
     */
    @Nullable
    public ApiCall toRemoveCall() {
        ApiCall call = null;
        if (toRemoveUrl != null) {
            // The to-remove call is a POST with no params, unlike the diff call, which is a GET
            // carrying the application name and timestamp.
            call = new ApiCall(ApiType.TALREREL, ApiCallMode.POST, toRemoveUrl, null, null, null, null);
        }
        return call;
    }

    // endregion Imperatives

    @SuppressWarnings("unused")
    public boolean isList() {
        // In the entries above, only CATALOG_ACCESSES, JSONS and the diff-compatible entries
        // report true.
        return isList;
    }

}
