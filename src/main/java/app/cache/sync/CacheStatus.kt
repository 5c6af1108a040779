/*
 * Lists the cache states; isUsable is true only for OK and REFRESH_RECOMMANDED.
 */
package app.cache.sync

enum class CacheStatus(val isUsable: Boolean) {
    EMPTY(isUsable = false),
    FILES_TO_DOWNLOAD(isUsable = false),
    NEEDS_POST_PROCESS(isUsable = false),
    OK(isUsable = true),
    OUTDATED(isUsable = false),
    REFRESH_RECOMMANDED(isUsable = true)
}
