/*
 * Part instance queries, with clear and refresh methods. The first query filters by configuration,
 * location, compatibility, hidden items and SortingOrder, and the second by a given PartInstance.
 * In the first, id, q, sortingGroup and includeHidden have defaults, but configuration, location,
 * compatibility and sortingMode must always be passed.
 */
package app.search.queries

import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import database.Cursor

interface PartInstanceQueries {
    fun queryPartInstancesByConfiguration(id: Long? = null, q: String? = null, sortingGroup: String? = null, configuration: Configuration?, location: PartInstance.PartLocation?, compatibility: PartInstance.PartCompatibility?, includeHidden: Boolean = false, sortingMode: SortingOrder?): Cursor
    fun clearPartInstances()
    fun queryPartInstancesByLocation(id: Long?, q: String?, sortingGroup: String?, instance: PartInstance?): Cursor
    fun refreshPartInstances()
}
