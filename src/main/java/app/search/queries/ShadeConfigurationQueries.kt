/*
 * Shade queries that return nullable Cursors, so callers must handle null. queryShadeConfiguration
 * filters by configuration, part instance, output form, ShadeOutputMode and SortingOrder, and its
 * id, q and sortingGroup default to null. queryShadeByPart takes a PartInstance, and release and
 * reset methods accompany both queries.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import database.Cursor

interface ShadeConfigurationQueries {
    fun releaseShadeConfiguration()

    fun queryShadeConfiguration(id: Long? = null, q: String? = null, sortingGroup: String? = null, configuration: Configuration?, instance: PartInstance?, output: ShadeSearch.ShadeSearchOutput?, outputMode: ShadeOutputMode?, sortingMode: SortingOrder?): Cursor?

    fun queryShadeByPart(id: Long?, q: String?, sortingGroup: String?, instance: PartInstance?): Cursor?
    fun resetShadeConfiguration()

    enum class ShadeOutputMode { CLASSIC, FOR_COUNT, IDS_ONLY }
}
