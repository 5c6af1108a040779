package factory

import storage.DatabasePreferenceStore
import storage.DatabaseTagStore
import storage.PreferenceStore
import storage.TagStore

/** The app's local stores the repositories work through, set when the project store is opened. */
class MaterialFactory(private val preferences: DatabasePreferenceStore) {
    /** The store of the app's preferences ([app.tags.PreferenceRepository]). */
    fun preferenceStore(): PreferenceStore = preferences

    private val tags: TagStore by lazy { DatabaseTagStore(preferences.database) }

    /** The store of the tags made on the device ([app.tags.TagRepository]), in the preferences' database. */
    fun tagStore(): TagStore = tags

    companion object {
        @Volatile
        private var instance: MaterialFactory? = null

        /** The stores opened at start. */
        @JvmStatic
        fun instance(): MaterialFactory = instance!!

        /** The stores opened at start, or null before. */
        @JvmStatic
        fun opened(): MaterialFactory? = instance

        /** Makes preferences the app's preference store, and its database the one of the tags. */
        @JvmStatic
        fun open(preferences: DatabasePreferenceStore) {
            instance = MaterialFactory(preferences)
        }
    }
}
