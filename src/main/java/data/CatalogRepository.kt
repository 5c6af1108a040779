package data

import com.talrerel.osmose.core.model.objects.server.Catalog
import java.util.TreeMap

/**
 * The signed-in user's catalogues as the catalogue download stored them, by id; the first one is
 * the catalogue the app shows.
 */
class CatalogRepository {
    private val catalogs = TreeMap<Long, Catalog>()

    /** Puts the catalogues of a download in place of the stored ones. */
    fun store(items: Collection<Catalog>) {
        synchronized(catalogs) {
            catalogs.clear()
            items.associateByTo(catalogs, Catalog::getId)
        }
    }

    /**
     * The catalogue the app shows, null before the first download. The catalogues keep the texts
     * they were stored with, so [translated] gives the same object either way.
     */
    fun current(translated: Boolean): Catalog? = synchronized(catalogs) { catalogs.firstEntry()?.value }

    fun currentCatalog(translated: Boolean): Catalog? = current(translated)

    /**
     * The catalogue the app opens on: the user's only one; null when they reach several, which the
     * home page's primary button then lists (HomeView.BindingType.CATALOGS) for them to pick one.
     */
    fun getDefault(translated: Boolean): Catalog? = synchronized(catalogs) { catalogs.values.singleOrNull() }

    /** Every stored catalogue, by id. */
    fun findAll(translated: Boolean): List<Catalog> = synchronized(catalogs) { catalogs.values.toList() }

    /** The stored catalogue of id, or null. */
    fun find(id: Long): Catalog? = synchronized(catalogs) { catalogs[id] }

    /** The stored catalogue of the category of categoryId (its catalog_id in the cache), or null. */
    fun forCategory(categoryId: Long): Catalog? =
        CategoryRepository.Queries().find(id = categoryId).use { cursor ->
            if (cursor.moveToNext()) cursor.getLongOrNull(2)?.let(::find) else null
        }
}
