package cache

/** The app's cache, kept by AppController. */
interface Cache
