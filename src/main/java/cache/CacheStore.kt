package cache

/** The [Cache] AppController creates. */
class CacheStore : Cache
