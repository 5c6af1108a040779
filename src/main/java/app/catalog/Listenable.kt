/*
 * Lets callers register a callback that takes no arguments and returns nothing.
 */
package app.catalog

interface Listenable {
    fun addListener(listener: () -> Unit)
}
