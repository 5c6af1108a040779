package catalog

/** The tabs of the multi-catalog screen. */
enum class CatalogTab {
    CATALOG,
    COLLECTION,
    BOOKMARKS,
}
