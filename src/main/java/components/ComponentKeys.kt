package components

import factory.MaterialFactory

/**
 * The app's local stores that a [locator.Locator] gives, each by its [Key]: the stores opened at
 * start ([MaterialFactory]), shared by every data source (an import source reads its preferences
 * and tags there too).
 */
class ComponentKeys(private val stores: MaterialFactory) {

    enum class Key { PREFERENCES, TAGS }

    /** The store of key: a [PreferenceComponent] or a [TagComponent]. */
    fun get(key: Key): Any = when (key) {
        Key.PREFERENCES -> PreferenceComponent(stores.preferenceStore())
        Key.TAGS -> TagComponent(stores.tagStore())
    }
}
