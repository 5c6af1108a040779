package data

import com.talrerel.osmose.core.model.objects.server.Trend
import java.util.TreeMap

/** The catalogue's trends (the back office's trends, with their points of information) as the catalogue download stored them, by id. */
class TrendRepository {
    private val trends = TreeMap<Long, Trend>()

    /** Puts the trends of a download in place of the stored ones. */
    fun store(items: Collection<Trend>) {
        synchronized(trends) {
            trends.clear()
            items.associateByTo(trends, Trend::id)
        }
    }

    /** The stored trends, by id. */
    fun all(): List<Trend> = synchronized(trends) { trends.values.toList() }
}
