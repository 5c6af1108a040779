package factory

import storage.PreferenceStore

/** The app's local stores the repositories work through, set when the project store is opened. */
class MaterialFactory(private val preferences: PreferenceStore) {
    /** The store of the app's preferences ([app.tags.PreferenceRepository]). */
    fun preferenceStore(): PreferenceStore = preferences

    companion object {
        @Volatile
        private var instance: MaterialFactory? = null

        /** The stores opened at start. */
        @JvmStatic
        fun instance(): MaterialFactory = instance!!

        /** Makes preferences the app's preference store. */
        @JvmStatic
        fun open(preferences: PreferenceStore) {
            instance = MaterialFactory(preferences)
        }
    }
}
