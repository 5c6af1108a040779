package app.cache.sync

import storage.Database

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

    /**
     * The cached tables, one constant each: the category tables of app.catalog.tables and the
     * tables of the tables package.
     */
    enum class CacheTable {
        ACCESSORY_CATEGORIES,
        SHADE_CATEGORIES,
        DOCUMENTS,
        DRESSING_TARGETS,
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
    }
}
