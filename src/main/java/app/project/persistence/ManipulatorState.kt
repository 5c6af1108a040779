package app.project.persistence

import io.reactivex.functions.Action

/** What follows a capture write of [ProjectService]. */
enum class ManipulatorState : Action {
    /** The capture is written: the configurator already shows it, nothing is left to do. */
    ON_SUCCESS {
        override fun run() {}
    },
}
