package furniture

/** The app's furniture store, kept by AppController. */
interface FurnitureStore
