/*
 * Declares an empty class whose only member is an unnamed companion object.
 */
package app.android.startup

class DispatcherInit {
    companion object
}
