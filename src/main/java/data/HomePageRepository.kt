package data

import com.talrerel.osmose.core.model.objects.server.HomePage
import database.DataStore
import tables.HomePageTable

/**
 * The catalogue's home pages (the back office's homepages, with their shortcuts) as the catalogue
 * download stored them in the cache database ([HomePageTable]), each page and shortcut with its
 * photo from the stored documents.
 */
class HomePageRepository {
    /** The stored home page of id, or null. */
    fun find(id: Long): HomePage? = all().firstOrNull { it.id() == id }

    /** The stored home pages, by position. */
    fun all(): List<HomePage> = HomePageTable(DataStore.tables()).read().onEach { page ->
        page.setPhoto(DataLayer.documents().photoOf(page))
        page.shortcuts.forEach { it.setPhoto(DataLayer.documents().photoOf(it)) }
    }
}
