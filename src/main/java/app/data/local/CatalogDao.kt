package app.data.local

import app.text.normalize.TableFilter
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Company
import data.DataLayer
import database.Cursor
import database.DataStore
import database.records.QueryBuilder
import database.records.TypedCursor.ColumnType.LONG

/** The catalogues' companies: each stored catalogue names its company. */
class CatalogDao(private val dataLayer: DataLayer) {

    /** The stored company of catalog, or null. */
    fun companyOf(catalog: Catalog): Company? = dataLayer.companies.find(catalog.companyId)

    /**
     * The company (its id, its visualization mode) of the catalogue that the row of filter belongs
     * to (the row's catalog_id); no row when the row, its catalogue or the company is not stored.
     */
    fun queryCompany(filter: TableFilter): Cursor {
        val query = QueryBuilder.create(100)
        query.select(filter.table, false, "catalog_id")
        query.from(filter.table)
        query.whereEquals(filter.table, "_id", filter.id)
        val catalogId = DataStore.tables().database!!.query(query, LONG).use { cursor ->
            if (cursor.moveToNext()) cursor.getLongOrNull(0) else null
        }
        val company = catalogId?.let(dataLayer::getCatalog)?.let(::companyOf)
        return RowsCursor(listOfNotNull(company?.let { arrayOf<Any?>(it.id.toLong(), it.visualizationMode.serverValue()) }))
    }

    /** A cursor over rows already read. */
    private class RowsCursor(private val rows: List<Array<Any?>>) : Cursor() {
        private var position = -1

        override fun count(): Int = 2

        override fun fill() {
            rows[position].copyInto(rowValues())
        }

        override fun advance(): Boolean = ++position < rows.size
    }
}
