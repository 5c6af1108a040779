package app.session

/**
 * Clears what the app keeps between runs.
 */
interface CacheCleaner {
    fun clearCache()
}
