package events

import app.Refresher
import states.StateMachine

/** A screen part told of the app's events: back presses, refresh requests and state changes. */
interface EventListener {
    /** Returns true when the back press was consumed. */
    fun onBackPressed(): Boolean

    /** Asks for [refreshables] to be refreshed. */
    fun refresh(vararg refreshables: Refresher.Refreshable)

    fun onStateChanged(state: StateMachine.State)
}
