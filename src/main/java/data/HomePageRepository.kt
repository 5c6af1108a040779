package data

import com.talrerel.osmose.core.model.objects.server.HomePage
import java.util.TreeMap

/**
 * The catalogue's home pages (the back office's homepages, with their shortcuts) as the catalogue
 * download stored them, by id.
 */
class HomePageRepository {
    private val homePages = TreeMap<Long, HomePage>()

    /** Puts the home pages of a download in place of the stored ones. */
    fun store(items: Collection<HomePage>) {
        synchronized(homePages) {
            homePages.clear()
            items.associateByTo(homePages, HomePage::id)
        }
    }

    /** The stored home page of id, or null. */
    fun find(id: Long): HomePage? = synchronized(homePages) { homePages[id] }
}
