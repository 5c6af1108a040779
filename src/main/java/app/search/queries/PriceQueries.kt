/*
 * Price query taking a nullable list of nullable PriceConfigurableInfo entries.
 */
package app.search.queries

import com.talrerel.osmose.core.model.interfaces.PriceConfigurable
import database.Cursor

interface PriceQueries {
    fun queryPrices(infos: List<PriceConfigurable.PriceConfigurableInfo?>?): Cursor
}
