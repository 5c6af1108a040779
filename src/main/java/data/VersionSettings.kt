package data

import database.DataStore
import database.records.QueryBuilder
import database.records.TypedCursor.ColumnType.BOOLEAN
import database.records.TypedCursor.ColumnType.STRING
import storage.Database

/**
 * The back office's version settings: the row of the cache table "version" as the version sync
 * wrote it. [DEFAULTS] holds the values the sync writes when the back office leaves a setting out.
 */
class VersionSettings(
    @JvmField val displayedMarkerUrl: String?,
    val markerUrl: String?,
    val videoUrl: String?,
    val displayAdvancedSettings: Boolean,
    val displayCart: Boolean,
    val displayMainCategories: Boolean,
    val displayPoic: Boolean,
    val displayPoii: Boolean,
    val displayPrimaryButton: Boolean,
    val displayProjects: Boolean,
    val displaySecondaryButton: Boolean,
    val displayWebLinkIn3d: Boolean,
    val displayWip: Boolean,
    val enableArOnRoom: Boolean,
    val enableDefaultShadeCategory: Boolean,
    val enableI3dbVersion: Boolean,
    val enableInteractiveMenu: Boolean,
    val enableMultimeuble: Boolean,
    val enableMultimeubleWithoutRoom: Boolean,
    val enablePoiHiding: Boolean,
    val enableProApp: Boolean,
    val enableUserCaptures: Boolean,
) {
    /** The home page's settings: its buttons' flags are part of the version row. */
    fun homePage(): VersionSettings = this

    fun hasMainCategories(): Boolean = displayMainCategories

    companion object {
        private const val TABLE = "version"

        /** The flag columns of the version row, in the order of the constructor's flags. */
        private val FLAGS = arrayOf(
            "display_advanced_settings", "display_cart", "display_main_categories", "display_poic",
            "display_poii", "display_primary_button", "display_projects", "display_secondary_button",
            "display_web_link_in_3d", "display_wip", "enable_ar_on_room", "enable_default_shade_category",
            "enable_i3db_version", "enable_interactive_menu", "enable_multimeuble",
            "enable_multimeuble_without_room", "enable_poi_hiding", "enable_pro_app", "enable_user_captures",
        )

        /** The settings of a version row the back office left empty. */
        @JvmField
        val DEFAULTS = VersionSettings(
            displayedMarkerUrl = null,
            markerUrl = null,
            videoUrl = null,
            displayAdvancedSettings = false,
            displayCart = true,
            displayMainCategories = false,
            displayPoic = true,
            displayPoii = true,
            displayPrimaryButton = true,
            displayProjects = false,
            displaySecondaryButton = true,
            displayWebLinkIn3d = false,
            displayWip = false,
            enableArOnRoom = true,
            enableDefaultShadeCategory = false,
            enableI3dbVersion = false,
            enableInteractiveMenu = true,
            enableMultimeuble = false,
            enableMultimeubleWithoutRoom = true,
            enablePoiHiding = false,
            enableProApp = false,
            enableUserCaptures = false,
        )

        /** The version row of database, null without a database or before the first version sync. */
        fun read(database: Database?): VersionSettings? {
            if (database == null) return null
            val query = QueryBuilder(400).apply {
                select(TABLE, false, "displayed_marker_url", "marker_url", "video_url", *FLAGS)
                from(TABLE)
                whereEquals(TABLE, "_id", 1L)
            }
            val types = arrayOf(STRING, STRING, STRING) + Array(FLAGS.size) { BOOLEAN }
            return database.query(query, *types).use { cursor ->
                if (!cursor.moveToNext()) return null
                val row = cursor.rowValues()
                val flag = { index: Int -> row[3 + index] as Boolean? }
                VersionSettings(
                    displayedMarkerUrl = row[0] as String?,
                    markerUrl = row[1] as String?,
                    videoUrl = row[2] as String?,
                    displayAdvancedSettings = flag(0) ?: DEFAULTS.displayAdvancedSettings,
                    displayCart = flag(1) ?: DEFAULTS.displayCart,
                    displayMainCategories = flag(2) ?: DEFAULTS.displayMainCategories,
                    displayPoic = flag(3) ?: DEFAULTS.displayPoic,
                    displayPoii = flag(4) ?: DEFAULTS.displayPoii,
                    displayPrimaryButton = flag(5) ?: DEFAULTS.displayPrimaryButton,
                    displayProjects = flag(6) ?: DEFAULTS.displayProjects,
                    displaySecondaryButton = flag(7) ?: DEFAULTS.displaySecondaryButton,
                    displayWebLinkIn3d = flag(8) ?: DEFAULTS.displayWebLinkIn3d,
                    displayWip = flag(9) ?: DEFAULTS.displayWip,
                    enableArOnRoom = flag(10) ?: DEFAULTS.enableArOnRoom,
                    enableDefaultShadeCategory = flag(11) ?: DEFAULTS.enableDefaultShadeCategory,
                    enableI3dbVersion = flag(12) ?: DEFAULTS.enableI3dbVersion,
                    enableInteractiveMenu = flag(13) ?: DEFAULTS.enableInteractiveMenu,
                    enableMultimeuble = flag(14) ?: DEFAULTS.enableMultimeuble,
                    enableMultimeubleWithoutRoom = flag(15) ?: DEFAULTS.enableMultimeubleWithoutRoom,
                    enablePoiHiding = flag(16) ?: DEFAULTS.enablePoiHiding,
                    enableProApp = flag(17) ?: DEFAULTS.enableProApp,
                    enableUserCaptures = flag(18) ?: DEFAULTS.enableUserCaptures,
                )
            }
        }
    }
}

/** Reads the version settings of the cache database the app opened. */
class VersionRepository {
    /** The stored version row, null before the cache database is open or before its first sync. */
    fun current(): VersionSettings? = VersionSettings.read(DataStore.instance()?.tables?.database)

    /** The stored version row, or the defaults the sync writes without one. */
    fun currentSettings(): VersionSettings = current() ?: VersionSettings.DEFAULTS
}
