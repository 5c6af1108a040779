package com.talrerel.osmose.android.runtimeObjects.navigation.catalog

import android.app.Activity
import android.content.Context
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.enums.category.ParametricEntryPoint
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.FCollection
import com.talrerel.osmose.core.model.objects.server.Furniture
import data.DataLayer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * One screen of the catalogue navigation: what it shows ([contentType], [kind]) and what it shows
 * it for ([catalog], [category], [collection], a furniture). Kept in Bundles, so Serializable;
 * equal items stand for the same screen, also after a Bundle round trip.
 */
data class CatalogItem(
    val contentType: ItemType,
    val kind: Kind? = null,
    val catalog: Catalog? = null,
    val category: Category? = null,
    val collection: FCollection? = null,
    /** Title shown on a datasheet instead of its furniture's name; null shows the name. */
    val datasheetTitle: String? = null,
    /** What choosing this item ends with: the last step of a parametric entry, or a product sheet shown in 3D. */
    val clickAction: ClickAction? = null,
    private val furniture: Furniture? = null,
) : Serializable {

    /** What a catalogue screen lists. */
    enum class ItemType {
        SEARCH_RESULTS,
        DIRECT_CHILDREN,
        CATALOGS,
        CATALOGS_FOR_SEARCH,
        SPRINGBOARD,
        ALL_CHILDREN,
        BOOKMARKS,
        COLLECTION,
        COLLECTION_FOR_REPLACEMENT,
        DATASHEET,
        CONTACT_FORM,
        PARAMETRIC_ITEM_COUNT,
        PARAMETRIC_ITEM_COUNT_OPTISSIME,
        PARAMETRIC_DIMENSIONS,
        PARAMETRIC_DIMENSIONS_OPTISSIME,
    }

    /** Which children of an item a child item lists, with the screen type that lists them. */
    enum class Kind(internal val contentType: ItemType) {
        MAIN_CATEGORIES(ItemType.DIRECT_CHILDREN),
        DIRECT_CHILDREN(ItemType.DIRECT_CHILDREN),
        PARAMETRIC_DIMENSIONS(ItemType.PARAMETRIC_DIMENSIONS),
        PARAMETRIC_DIMENSIONS_OPTISSIME(ItemType.PARAMETRIC_DIMENSIONS_OPTISSIME),
        PARAMETRIC_ITEM_COUNT(ItemType.PARAMETRIC_ITEM_COUNT),
        PARAMETRIC_ITEM_COUNT_OPTISSIME(ItemType.PARAMETRIC_ITEM_COUNT_OPTISSIME),
    }

    /** The end of a parametric entry: show the category, or take its furniture to the cart or to 3D. */
    enum class ClickAction {
        DISPLAY_CATEGORY,
        ADD_TO_CART,
        VISUALIZE,
    }

    /** Where a catalogue item is opened from. */
    enum class Source {
        HOME_SHORTCUT,
    }

    /** The furniture of the item (of its datasheet); null for any other item. */
    fun furniture(): Furniture? = furniture

    /** The configuration of the item's furniture; null without a furniture or before it is loaded. */
    fun configuration(): Configuration? = furniture?.configuration()

    /** The configuration a datasheet item shows; null for any other item. */
    fun datasheetConfiguration(): Configuration? =
        if (contentType == ItemType.DATASHEET) configuration() else null

    companion object {
        /** The datasheet of a furniture, in its catalog and collection, titled with title. */
        fun forFurniture(furniture: Furniture, title: String?): CatalogItem =
            CatalogItem(
                contentType = ItemType.DATASHEET,
                catalog = furniture.catalog(),
                collection = furniture.collection(),
                datasheetTitle = title,
                furniture = furniture,
            )

        /** The same datasheet item as [forFurniture], under the name the catalogue callbacks use. */
        fun fromFurniture(furniture: Furniture, title: String?): CatalogItem = forFurniture(furniture, title)

        /** The datasheet of a bookmarked furniture, titled with its name. */
        fun fromBookmark(bookmark: Furniture): CatalogItem = forFurniture(bookmark, null)

        /** The item listing the children of origin that kind names; it keeps origin's subject. */
        fun childrenOf(origin: CatalogItem, kind: Kind): CatalogItem =
            origin.copy(contentType = kind.contentType, kind = kind)

        /**
         * The item listing the children of the category of id, read from the cache off the main
         * thread; it fails when the cache has no such category.
         */
        fun openCategory(activity: Activity, id: Long, source: Source): Single<CatalogItem> =
            openCategory { DataLayer.categories().find(id) ?: throw NoSuchElementException("No category $id") }

        /** As [openCategory], for the category of the external reference. */
        fun openCategoryByReference(activity: Activity, reference: String, source: Source): Single<CatalogItem> =
            openCategory {
                val categories = DataLayer.categories()
                categories.queries().find(reference = reference).use { cursor ->
                    if (cursor.moveToNext()) categories.fromCursor(cursor, Category.CategoryTempData(), null, true) else null
                } ?: throw NoSuchElementException("No category of reference $reference")
            }

        private fun openCategory(find: () -> Category): Single<CatalogItem> =
            Single.fromCallable { of(find()) }
                .subscribeOn(Schedulers.io())

        /** The item category opens, in catalog: its parametric entry when it has one, else its children. */
        fun of(category: Category, catalog: Catalog? = category.catalog()): CatalogItem {
            val item = CatalogItem(ItemType.DIRECT_CHILDREN, Kind.DIRECT_CHILDREN, catalog, category)
            return when (category.parametricEntryPoint()) {
                ParametricEntryPoint.OPTIMUM_V1 -> childrenOf(item, Kind.PARAMETRIC_DIMENSIONS)
                ParametricEntryPoint.OPTIMUM_OPTISSIME -> childrenOf(item, Kind.PARAMETRIC_DIMENSIONS_OPTISSIME)
                else -> item
            }
        }

        /** Whether the catalogue opens on its springboard (the app's enable_catalog_springboard). */
        fun hasSpringboard(context: Context): Boolean =
            context.resources.getBoolean(R.bool.enable_catalog_springboard)
    }
}
