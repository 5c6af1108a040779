/*
 * Gives the shared category base the shade category and link table names, and creates the shade
 * categories table with its indexes.
 */
package app.catalog.tables

import app.cache.sync.CacheManager
import indexes.ShadeCategoryIndexes
import data.DataLayer

/** Category table for shades and their links to parts. */
class ShadeCategoryTable(
    dataConfig: CacheManager,
    dataLayer: DataLayer.DataLayerType,
) : CategoryTable(dataConfig, dataLayer) {

    override val tableName = "shade_categories"

    override val linkTableName = "shade_cat_links"

    override fun create() {
        // Uses the same seven columns as the accessory table, in the order the base select reads
        // them.
        dataSource.execute("CREATE TABLE shade_categories (_id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,parent_id INTEGER,name TEXT,reference TEXT,position INTEGER,photo_style TEXT )")
        dataSource.execute(ShadeCategoryIndexes.CREATE_INDEXES)
    }
}
