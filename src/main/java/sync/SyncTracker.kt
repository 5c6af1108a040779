package sync

/**
 * Times the steps of a catalogue sync: each [step] names the work done since the previous one,
 * [done] prints the steps with their durations and starts a new timing.
 */
object SyncTracker {
    private val steps = ArrayList<Pair<String, Long>>()
    private var start = System.currentTimeMillis()

    @Synchronized
    fun step(name: String) {
        steps.add(name to System.currentTimeMillis())
    }

    @Synchronized
    fun done() {
        var previous = start
        for ((name, time) in steps) {
            println("Sync : $name in ${time - previous} ms")
            previous = time
        }
        println("Sync : done in ${System.currentTimeMillis() - start} ms")
        steps.clear()
        start = System.currentTimeMillis()
    }
}
