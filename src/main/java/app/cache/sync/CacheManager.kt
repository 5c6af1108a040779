package app.cache.sync

import app.catalog.tables.AccessoryCategoryTable
import app.catalog.tables.ShadeCategoryTable
import app.db.schema.CacheTablesSql
import app.db.schema.TagLinksSql
import app.media.versions.PhotoVersionsTable
import app.media.versions.VideoVersionsTable
import app.translate.TranslatedDataSource
import data.CategoryRepository
import data.DataLayer
import media.VideoVersionMapper
import storage.Database
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.TableRefresher
import database.records.TypedCursor
import com.talrerel.osmose.core.model.objects.server.Date
import io.reactivex.Flowable
import mapping.AnalyticsEvents
import mapping.ConfigurationController
import tables.AccessoryTable
import tables.AssemblyLocationLinkTable
import tables.AssemblyLocationTable
import tables.CatalogTable
import tables.DocumentTable
import tables.AssemblyTargetTable
import tables.DressingTargetTable
import tables.DynamicFieldLinkTable
import tables.FurnitureTable
import tables.FurnitureVariantTable
import tables.HomePageTable
import tables.PhotoPoiTable
import tables.TrendTable
import tables.LinkTable
import tables.PoiTable
import tables.PriceConfigurationLinkTable
import tables.PriceConfigurationTable
import tables.ProductSheetFieldTable
import tables.ServerCaptureTable
import tables.ShadeTable
import tables.StructureTable
import tables.TargetOverrideTable
import tables.SyncedTable
import tables.ThemeLinkTable
import tables.ThemeTable
import tables.VersionTable
import tables.VideoTable
import tables.ZoneLinkTable
import tables.ZoneTable

/**
 * Holds the local cache database into which the back office's tables are synced.
 */
class CacheManager(
    /** The open cache database; null until it is opened. */
    var database: Database?,
) {
    /**
     * Whether a full reset keeps the tables whose schema did not change: only a reset for a
     * database upgrade (one that drops the tables it rebuilds) does; a plain reset empties them all.
     */
    fun keepsTablesOnUpgrade(dropTables: Boolean): Boolean = dropTables

    /** The table of the points of information. */
    fun poiTable(): PoiTable = PoiTable(this)

    /**
     * Creates the cache tables in the new [database]: those of [CacheTablesSql], the photo and
     * video versions, then each table class's own.
     */
    fun createTables() {
        val db = database!!
        CacheTablesSql.CREATE_SQL.forEach(db::execSQL)
        listOf(
            PhotoVersionsTable.createTableSql, PhotoVersionsTable.createIndexSql,
            VideoVersionsTable.createTableSql, VideoVersionsTable.createIndexSql,
        ).forEach(db::execSQL)
        getTable(CacheTable.ACCESSORY_CATEGORIES).create()
        getTable(CacheTable.SHADE_CATEGORIES).create()
        DocumentTable(this).create()
        DressingTargetTable(this).create()
        AssemblyTargetTable(this).create()
        getTable(CacheTable.ZONE_OVERRIDES).create()
        getTable(CacheTable.LOCATION_OVERRIDES).create()
        LinkTable(this, "dressing_links", "CREATE TABLE dressing_links (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,shade_id INTEGER)").create()
        LinkTable(
            this,
            "tag_links",
            "CREATE TABLE tag_links (_id INTEGER PRIMARY KEY,tag_id INTEGER,taggable_id INTEGER,taggable_type TEXT)",
            TagLinksSql.TAGGABLE_INDEX_SQL,
            TagLinksSql.TAG_ID_INDEX_SQL,
        ).create()
        DynamicFieldLinkTable(this).create()
        poiTable().create()
        PriceConfigurationTable(this).create()
        PriceConfigurationLinkTable(this).create()
        ProductSheetFieldTable(this).create()
        VersionTable(this).create()
        ZoneTable(this).create()
        ZoneLinkTable(this).create()
        FurnitureTable(this).create()
        FurnitureVariantTable(this).create()
        StructureTable(this).create()
        ThemeTable(this).create()
        ThemeLinkTable(this).create()
        ShadeTable(this).create()
        AccessoryTable(this).create()
        AssemblyLocationTable(this).create()
        AssemblyLocationLinkTable(this).create()
        CatalogTable(this).create()
        HomePageTable(this).create()
        TrendTable(this).create()
        PhotoPoiTable(this).create()
        ServerCaptureTable(this).create()
        VideoTable(this).create()
    }

    /**
     * The mapping of one object of each catalogue part endpoint's JSON to a row of its table, the
     * languages and the catalogues first: the other parts' texts are translated in their
     * catalogue's languages.
     */
    private fun partMappings(): Map<APIEndpoint, (ParameterMap) -> MappingResult> = mapOf(
        APIEndpoint.LANGS to CatalogTable(this)::mapLang,
        APIEndpoint.CATALOG_LANG_LINKS to CatalogTable(this)::mapLangLink,
        APIEndpoint.CATALOGS to CatalogTable(this)::map,
        APIEndpoint.CATEGORIES to CategoryRepository::map,
        APIEndpoint.FURNITURES to FurnitureTable(this)::map,
        APIEndpoint.FURNITURE_VARIANTS to FurnitureVariantTable(this)::map,
        APIEndpoint.FURNITURE_VARIANT_LINKS to FurnitureVariantTable(this)::mapLink,
        APIEndpoint.STRUCTURES to StructureTable(this)::map,
        APIEndpoint.THEMES to ThemeTable(this)::map,
        APIEndpoint.THEME_LINKS to ThemeLinkTable(this)::map,
        APIEndpoint.SHADES to ShadeTable(this)::map,
        APIEndpoint.ACCESSORIES to AccessoryTable(this)::map,
        APIEndpoint.ASSEMBLY_LOCATIONS to AssemblyLocationTable(this)::map,
        APIEndpoint.ASSEMBLY_LOCATION_LINKS to AssemblyLocationLinkTable(this)::map,
        APIEndpoint.ZONES to ZoneTable(this)::map,
        APIEndpoint.TRENDS to TrendTable(this)::map,
        APIEndpoint.PPOIS to PhotoPoiTable(this)::map,
        APIEndpoint.DRESSING_CONFIGURATION to DressingTargetTable(this)::map,
        APIEndpoint.ASSEMBLY_CONFIGURATIONS to AssemblyTargetTable(this)::map,
        APIEndpoint.ZONE_OVERRIDES to ConfigurationController()::map,
        APIEndpoint.LOCATION_OVERRIDES to AnalyticsEvents()::map,
        APIEndpoint.DRESSING_SHADE_LINKS to LinkTable(this, "dressing_links")::mapDressingLink,
        APIEndpoint.PRICE_CONFIGURATION to PriceConfigurationTable(this)::map,
        APIEndpoint.PRICE_CONFIGURATION_LINK to PriceConfigurationLinkTable(this)::map,
        APIEndpoint.DOCUMENTS to DocumentTable(this)::map,
        APIEndpoint.PRODUCT_SHEET_FIELDS to ProductSheetFieldTable(this)::map,
        APIEndpoint.DYNAMIC_FIELD_LINKS to DynamicFieldLinkTable(this)::map,
        APIEndpoint.SERVER_CAPTURES to ServerCaptureTable(this)::map,
        APIEndpoint.CATEGORY_CAPTURES_LINKS to ServerCaptureTable(this)::mapLink,
        APIEndpoint.VIDEOS to VideoTable(this)::map,
        APIEndpoint.FURNITURE_VIDEO_LINKS to VideoTable(this)::mapLink,
        APIEndpoint.VIDEO_VERSIONS to VideoVersionMapper()::map,
    )

    /**
     * The mapping of one object of each endpoint [storeParts] stores to its rows: those of
     * [partMappings], then the home pages (a page's row and its shortcuts' rows).
     */
    private fun rowMappings(): Map<APIEndpoint, (ParameterMap) -> List<MappingResult>> =
        partMappings().mapValues { (_, map) -> { incomingData: ParameterMap -> listOf(map(incomingData)) } } +
            (APIEndpoint.HOMEPAGES to HomePageTable(this)::rows)

    /** The endpoints [storeParts] stores, in the order a download takes them. */
    fun partEndpoints(): Set<APIEndpoint> = rowMappings().keys

    /**
     * The table of the parts of endpoint, which the sync removes the server's removed objects from;
     * null for the catalogues (replaced whole).
     */
    fun sourceOf(endpoint: APIEndpoint): TranslatedDataSource? = when (endpoint) {
        APIEndpoint.CATEGORIES -> getTable(CacheTable.CATEGORIES)
        APIEndpoint.LANGS -> getTable(CacheTable.LANGS)
        APIEndpoint.CATALOG_LANG_LINKS -> getTable(CacheTable.CATALOG_LANG_LINKS)
        APIEndpoint.FURNITURES -> getTable(CacheTable.FURNITURES)
        APIEndpoint.FURNITURE_VARIANTS -> getTable(CacheTable.FURNITURE_VARIANTS)
        APIEndpoint.FURNITURE_VARIANT_LINKS -> getTable(CacheTable.FURNITURE_VARIANT_LINKS)
        APIEndpoint.STRUCTURES -> getTable(CacheTable.STRUCTURES)
        APIEndpoint.THEMES -> getTable(CacheTable.THEMES)
        APIEndpoint.THEME_LINKS -> getTable(CacheTable.THEME_LINKS)
        APIEndpoint.SHADES -> getTable(CacheTable.SHADES)
        APIEndpoint.ACCESSORIES -> getTable(CacheTable.ACCESSORIES)
        APIEndpoint.ASSEMBLY_LOCATIONS -> getTable(CacheTable.ASSEMBLY_LOCATIONS)
        APIEndpoint.ASSEMBLY_LOCATION_LINKS -> getTable(CacheTable.ASSEMBLY_LOCATION_LINKS)
        APIEndpoint.ZONES -> getTable(CacheTable.ZONES)
        APIEndpoint.DRESSING_CONFIGURATION -> getTable(CacheTable.DRESSING_TARGETS)
        APIEndpoint.ASSEMBLY_CONFIGURATIONS -> getTable(CacheTable.ASSEMBLY_TARGETS)
        APIEndpoint.ZONE_OVERRIDES -> getTable(CacheTable.ZONE_OVERRIDES)
        APIEndpoint.LOCATION_OVERRIDES -> getTable(CacheTable.LOCATION_OVERRIDES)
        APIEndpoint.DRESSING_SHADE_LINKS -> getTable(CacheTable.LINKS)
        APIEndpoint.PRICE_CONFIGURATION -> getTable(CacheTable.PRICE_CONFIGURATIONS)
        APIEndpoint.PRICE_CONFIGURATION_LINK -> getTable(CacheTable.PRICE_CONFIGURATION_LINKS)
        APIEndpoint.DOCUMENTS -> getTable(CacheTable.DOCUMENTS)
        APIEndpoint.PRODUCT_SHEET_FIELDS -> getTable(CacheTable.PRODUCT_SHEET_FIELDS)
        APIEndpoint.DYNAMIC_FIELD_LINKS -> getTable(CacheTable.DYNAMIC_FIELD_LINKS)
        APIEndpoint.HOMEPAGES -> getTable(CacheTable.HOMEPAGES)
        APIEndpoint.TRENDS -> getTable(CacheTable.TRENDS)
        APIEndpoint.PPOIS -> getTable(CacheTable.PHOTO_POIS)
        APIEndpoint.SERVER_CAPTURES -> getTable(CacheTable.SERVER_CAPTURES)
        APIEndpoint.CATEGORY_CAPTURES_LINKS -> getTable(CacheTable.CATEGORY_CAPTURE_LINKS)
        APIEndpoint.VIDEOS -> getTable(CacheTable.VIDEOS)
        APIEndpoint.FURNITURE_VIDEO_LINKS -> getTable(CacheTable.FURNITURE_VIDEO_LINKS)
        APIEndpoint.VIDEO_VERSIONS -> getTable(CacheTable.VIDEO_VERSIONS)
        else -> null
    }

    /**
     * Writes the objects of endpoint's JSON into the tables of its catalogue parts, in place of the
     * rows of the same ids (a document's: of the same server id) and of the rows they own in linked tables, in one transaction; false
     * when no part table stores endpoint.
     */
    fun storeParts(endpoint: APIEndpoint, objects: List<ParameterMap>): Boolean {
        val mapping = rowMappings()[endpoint] ?: return false
        val db = database!!
        val results = objects.flatMap(mapping)
        val ids = objects.mapNotNull { it.asLongOrNull("id") }
        db.db.beginTransaction()
        try {
            sourceOf(endpoint)?.getLinkedTables()?.forEach { linked ->
                linked.second?.let { column -> db.delete(linked.first, QueryBuilder.factory.inClause(linked.first, column, ids)) }
            }
            results.forEach { result ->
                result.records.forEach { record ->
                    db.delete(result.tableName, QueryBuilder.whereEquals(result.tableName, "_id", record.longs["_id"]))
                    // A document row has its own _id: the one of the same server object is replaced.
                    if (record.longs["_id"] == null && record.longs.containsKey("internal_id")) {
                        val key = listOf(record.longs["internal_id"], record.strings["internal_type"], record.strings["fileable_type"])
                        // Unchanged (same url and modification: a full download sends every document again), it keeps
                        // its downloaded and ignored flags; only a new or changed one is queued again.
                        db.query("SELECT downloaded, ignored FROM ${result.tableName} WHERE internal_id = ? AND internal_type = ? AND fileable_type = ? AND url = ? AND last_modification = ?",
                            key + listOf(record.strings["url"], record.longs["last_modification"]), TypedCursor.ColumnType.BOOLEAN, TypedCursor.ColumnType.BOOLEAN).use { cursor ->
                            if (cursor.moveToNext()) {
                                record.putBoolean("downloaded", cursor.readValue(0) as Boolean?)
                                record.putBoolean("ignored", cursor.readValue(1) as Boolean?)
                            }
                        }
                        db.delete(result.tableName, "internal_id = ? AND internal_type = ? AND fileable_type = ?", *key.toTypedArray())
                    }
                    db.insert(result.tableName, record)
                }
            }
            db.db.setTransactionSuccessful()
        } finally {
            db.db.endTransaction()
        }
        return true
    }

    /** The time (the server's, in seconds) table was last synced at (refresh_dates), 0 before its first sync. */
    fun refreshDate(table: String): Long {
        val query = QueryBuilder.create(80)
        query.select("refresh_dates", false, "timestamp")
        query.from("refresh_dates")
        query.whereEquals("refresh_dates", "table_name", table)
        return database!!.query(query, TypedCursor.ColumnType.LONG).use { cursor -> if (cursor.moveToNext()) cursor.getLong(0) else 0L }
    }

    /** Keeps date as the time table was synced at, in place of the earlier one. */
    fun storeRefreshDate(table: String, date: Date) {
        val db = database!!
        db.delete("refresh_dates", QueryBuilder.whereEquals("refresh_dates", "table_name", table))
        Flowable.just(date).compose(TableRefresher(table)).blockingForEach { result ->
            result.records.forEach { db.insert(result.tableName, it) }
        }
    }

    /** The table of [table], as the sync resets and fills it. */
    fun getTable(table: CacheTable): TranslatedDataSource = when (table) {
        CacheTable.ACCESSORY_CATEGORIES -> AccessoryCategoryTable(this, DataLayer.DataLayerType.PRIMARY)
        CacheTable.SHADE_CATEGORIES -> ShadeCategoryTable(this, DataLayer.DataLayerType.PRIMARY)
        CacheTable.DOCUMENTS -> DocumentTable(this)
        CacheTable.DRESSING_TARGETS -> DressingTargetTable(this)
        CacheTable.ASSEMBLY_TARGETS -> AssemblyTargetTable(this)
        CacheTable.ZONE_OVERRIDES -> TargetOverrideTable(this, "accessory_zone", ConfigurationController()::map)
        CacheTable.LOCATION_OVERRIDES -> TargetOverrideTable(this, "accessory_location", AnalyticsEvents()::map)
        CacheTable.LINKS -> LinkTable(this, "dressing_links")
        CacheTable.TAG_LINKS -> LinkTable(this, "tag_links")
        CacheTable.DYNAMIC_FIELD_LINKS -> DynamicFieldLinkTable(this)
        CacheTable.POIS -> poiTable()
        CacheTable.PRICE_CONFIGURATIONS -> PriceConfigurationTable(this)
        CacheTable.PRICE_CONFIGURATION_LINKS -> PriceConfigurationLinkTable(this)
        CacheTable.PRODUCT_SHEET_FIELDS -> ProductSheetFieldTable(this)
        CacheTable.VERSIONS -> VersionTable(this)
        CacheTable.ZONES -> ZoneTable(this)
        CacheTable.ZONE_LINKS -> ZoneLinkTable(this)
        CacheTable.FURNITURES -> FurnitureTable(this)
        CacheTable.FURNITURE_VARIANTS -> FurnitureVariantTable(this)
        CacheTable.FURNITURE_VARIANT_LINKS -> LinkTable(this, FurnitureVariantTable.LINKS)
        CacheTable.STRUCTURES -> StructureTable(this)
        CacheTable.THEMES -> ThemeTable(this)
        CacheTable.THEME_LINKS -> ThemeLinkTable(this)
        CacheTable.SHADES -> ShadeTable(this)
        CacheTable.ACCESSORIES -> AccessoryTable(this)
        CacheTable.ASSEMBLY_LOCATIONS -> AssemblyLocationTable(this)
        CacheTable.ASSEMBLY_LOCATION_LINKS -> AssemblyLocationLinkTable(this)
        CacheTable.HOMEPAGES -> HomePageTable(this)
        CacheTable.TRENDS -> TrendTable(this)
        CacheTable.PHOTO_POIS -> PhotoPoiTable(this)
        CacheTable.SERVER_CAPTURES -> ServerCaptureTable(this)
        CacheTable.CATEGORY_CAPTURE_LINKS -> LinkTable(this, ServerCaptureTable.LINKS)
        CacheTable.VIDEOS -> VideoTable(this)
        CacheTable.FURNITURE_VIDEO_LINKS -> LinkTable(this, VideoTable.LINKS)
        CacheTable.CATEGORIES -> object : SyncedTable(this@CacheManager) {
            override val tableName = "categories"

            /** Created with the tables of [CacheTablesSql]. */
            override fun create() {}

            override fun map(incomingData: ParameterMap) = CategoryRepository.map(incomingData)
        }
        CacheTable.LANGS -> LinkTable(this, CatalogTable.LANGS)
        CacheTable.CATALOG_LANG_LINKS -> LinkTable(this, CatalogTable.LANG_LINKS)
        CacheTable.VIDEO_VERSIONS -> object : SyncedTable(this@CacheManager) {
            override val tableName = VideoTable.VERSIONS

            /** Created with [VideoVersionsTable]'s statements. */
            override fun create() {}

            override fun map(incomingData: ParameterMap) = VideoVersionMapper().map(incomingData)
        }
    }

    /**
     * The cached tables, one constant each: the category tables of app.catalog.tables, the
     * tables of the tables package, the categories and the catalogues' languages.
     */
    enum class CacheTable {
        ACCESSORY_CATEGORIES,
        SHADE_CATEGORIES,
        DOCUMENTS,
        DRESSING_TARGETS,
        ASSEMBLY_TARGETS,
        ZONE_OVERRIDES,
        LOCATION_OVERRIDES,
        LINKS,
        TAG_LINKS,
        DYNAMIC_FIELD_LINKS,
        POIS,
        PRICE_CONFIGURATIONS,
        PRICE_CONFIGURATION_LINKS,
        PRODUCT_SHEET_FIELDS,
        VERSIONS,
        ZONES,
        ZONE_LINKS,
        FURNITURES,
        FURNITURE_VARIANTS,
        FURNITURE_VARIANT_LINKS,
        STRUCTURES,
        THEMES,
        THEME_LINKS,
        SHADES,
        ACCESSORIES,
        ASSEMBLY_LOCATIONS,
        ASSEMBLY_LOCATION_LINKS,
        HOMEPAGES,
        TRENDS,
        PHOTO_POIS,
        SERVER_CAPTURES,
        CATEGORY_CAPTURE_LINKS,
        VIDEOS,
        FURNITURE_VIDEO_LINKS,
        VIDEO_VERSIONS,
        CATEGORIES,
        LANGS,
        CATALOG_LANG_LINKS,
    }
}
