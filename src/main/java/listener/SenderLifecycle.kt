package listener

/** The part of the sender's lifecycle its screen drives beyond the navigation callbacks. */
interface SenderLifecycle {
    /** Cancels pending work and closes the sender's dialogs. */
    fun release()
}
