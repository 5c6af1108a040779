package app.sender

/** A callback of a send process; [id] tells the callbacks of the two processes apart. */
class StepCallback(private val action: () -> Unit, val id: Int) {
    fun call() = action()
}
