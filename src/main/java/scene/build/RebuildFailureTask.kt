package scene.build

import android.util.Log
import configuration.PartRemoval

/**
 * Queued on the [builder] when rebuilding the furniture after a part removal failed: the removal
 * ([removingData], whose parts [removedParts] were taken out) is marked not applied and the
 * failure logged; the error is not rethrown.
 */
internal class RebuildFailureTask(
    private val builder: SceneBuilder,
    private val exception: Throwable,
    private val removingData: PartRemoval,
    private val removedParts: Set<*>,
) : Runnable {
    override fun run() {
        removingData.isApplied = false
        Log.e("SceneBuilder", "Rebuild after removing ${removedParts.size} part(s) failed", exception)
    }
}
