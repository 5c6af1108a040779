package com.talrerel.osmose.android

/** What a developer's settings override in the packaged configuration (TalrerelApplication.developerSettings). */
interface DeveloperSettings {
    /** Whether the catalogue's JSON is read from the cache. */
    fun isCachedJsonEnabled(): Boolean
}
