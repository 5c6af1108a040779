package catalog

import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import data.CategoryRepository

/**
 * Loads the child categories of a category from the categories cache table; [mapping.ResponseMapper]
 * adds them to each category it is given.
 */
class CategoryChildrenLoader(private val categories: CategoryRepository) {

    /**
     * The children of parent (whose id is parentId), each with catalog as its catalogue and parent as
     * its parent; withCatalog looks their catalogue up in the data layer instead, when they name one.
     */
    fun loadChildren(catalog: Catalog?, parent: Category, parentId: Long, withCatalog: Boolean): List<Category> =
        categories.queries().children(parentId).use { cursor ->
            val children = mutableListOf<Category>()
            while (cursor.moveToNext()) {
                val data = Category.CategoryTempData()
                data.catalog = catalog
                children.add(categories.fromCursor(cursor, data, parent, withCatalog))
            }
            children
        }
}
