package catalog

/** The app's catalogue store, kept by AppController. */
interface CatalogStore {

    /** The page of the web view JS cart: the main catalogue's cart URL, null when it has none. */
    fun jsCartSettings(): String?
}
