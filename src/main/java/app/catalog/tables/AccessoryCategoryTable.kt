/*
 * Gives the shared category base the accessory category and link table names, and creates the
 * categories table with its indexes; querying, reloading and syncing are inherited.
 */
package app.catalog.tables

import app.cache.sync.CacheManager
import indexes.AccessoryCategoryIndexes
import data.DataLayer

/** Category table for accessories and their links to parts. */
class AccessoryCategoryTable(
    dataConfig: CacheManager,
    dataLayer: DataLayer.DataLayerType,
) : CategoryTable(dataConfig, dataLayer) {
    override val tableName = "acc_cats"
    override val linkTableName = "acc_cat_l"
    override fun create() {
        // The column order lines up with the seven column types the base select reads.
        dataSource.execute("CREATE TABLE acc_cats (_id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,parent_id INTEGER,name TEXT,reference TEXT,position INTEGER,photo_style TEXT )")
        dataSource.execute(AccessoryCategoryIndexes.CREATE_INDEXES)
    }
}
