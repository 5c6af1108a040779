package catalog

/** The [CatalogStore] AppController creates. */
class CatalogStoreImpl : CatalogStore
