package data

import app.text.normalize.PhotoStyle
import com.talrerel.osmose.core.model.objects.server.HomePage
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut
import database.records.ParameterMap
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

    /** The stored home pages, by id. */
    fun all(): List<HomePage> = synchronized(homePages) { homePages.values.toList() }

    companion object {
        /** The home page of one object of the back office's JSON (endpoint "homepages"), with its shortcuts. */
        fun map(incomingData: ParameterMap): HomePage {
            val homePage = HomePage(incomingData.asLong("id"), incomingData.getLongValue("position"), incomingData.asStringOrEmpty("name"))
            incomingData.getMapList("shortcuts").map { ParameterMap(it, false) }.forEach { shortcut ->
                val tempData = HomePageShortcut.HomepageShortcutTempData()
                tempData.id = shortcut.asLong("id")
                tempData.homepageId = shortcut.getLongValue("homepage_id").toInt()
                tempData.shortcutType = HomePageShortcut.ShortcutType.valueOf(shortcut.asStringOrEmpty("shortcut_type"))
                tempData.title = shortcut.asStringOrEmpty("title")
                tempData.subtitle = shortcut.asStringOrEmpty("subtitle")
                tempData.photoStyle = PhotoStyle.safeFromValue(shortcut.asStringOrNull("photo_style"))
                tempData.categoryId = shortcut.getLongValue("category_id")
                tempData.itemRef = shortcut.asStringOrNull("item_ref")
                homePage.addShortcut(HomePageShortcut(tempData))
            }
            return homePage
        }
    }
}
