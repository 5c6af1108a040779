package locator

import components.ComponentKeys
import factory.MaterialFactory

/** Finds the app's local stores: [locate] gives them once they are opened at start. */
class Locator private constructor(private val stores: MaterialFactory) {

    /** The stores, by key. */
    fun component(): ComponentKeys = ComponentKeys(stores)

    companion object {
        /** The locator of the stores opened at start, or null before they are. */
        @JvmStatic
        fun locate(): Locator? = MaterialFactory.opened()?.let { Locator(it) }
    }
}
