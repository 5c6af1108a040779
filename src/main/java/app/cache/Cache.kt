package app.cache

/**
 * In-memory values by key, kept until replaced; reads and writes are synchronized.
 */
class Cache<K, V> {
    private val values = HashMap<K, V>()

    /** The value cached for [key], or null when none is. */
    @Synchronized
    operator fun get(key: K): V? = values[key]

    /** Caches [value] for [key], replacing any earlier one. */
    @Synchronized
    fun put(key: K, value: V) {
        values[key] = value
    }
}
