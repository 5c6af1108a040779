package data

import com.talrerel.osmose.core.model.objects.server.Trend
import database.DataStore
import tables.TrendTable

/**
 * The catalogue's trends (the back office's trends, with their points of information) as the
 * catalogue download stored them in the cache database ([TrendTable]), each with its photo.
 */
class TrendRepository {
    /** The stored trend of id, or null. */
    fun find(id: Long): Trend? = all().firstOrNull { it.id() == id }

    /** The stored trends, by position. */
    fun all(): List<Trend> = TrendTable(DataStore.tables()).read().onEach { it.setPhoto(DataLayer.documents().photoOf(it)) }
}
