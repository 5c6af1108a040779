package catalog

/** The app's catalogue store, kept by AppController. */
interface CatalogStore
