package app.threading

/**
 * Reference to a value held for a thread; [get] gives null when nothing is held.
 */
interface ThreadRef<out T> {
    fun get(): T?
}

/**
 * The reference of a thread that holds nothing.
 */
object EmptyThreadRef : ThreadRef<Nothing> {
    override fun get(): Nothing? = null
}
