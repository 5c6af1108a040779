package configurator.scripts

import json.JsonParser

/**
 * A script's JSON as the screenshot generator receives it: ScriptRunner's form ("script",
 * "keep_output_between_runs", "batches") with the camera views every configuration is shot from
 * ("camera_views": objects with "name", "fov" and "part_location", all optional).
 */
class ScriptRun(data: String) {
    val pendingBatches: MutableList<DriverBatch> = ArrayList()
    val name: String
    val keepFiles: Boolean
    private val views: List<CameraView>
    lateinit var batch: DriverBatch
        private set

    /** The view shot in this pass, and the one the next pass shoots */
    private var viewIndex = 0
    private var nextViewIndex = 0

    init {
        val item = JsonParser.parse(data)
        // Throws if "script" is missing.
        name = item.getString("script")!!
        // A missing key gives false, and so does any value other than "true" in any letter case.
        keepFiles = item.getString("keep_output_between_runs")?.toBoolean() == true
        views =
            item.getObjectList("camera_views").orEmpty().map {
                CameraView(it.getString("name"), it.getString("fov")?.toFloat(), it.getString("part_location"))
            }
        pendingBatches.addAll(item.firstChild("batches").elements().map { DriverBatch(it) })

        // Move onto the first batch; an empty "batches" array fails construction.
        nextBatch()
    }

    fun nextBatch(): DriverBatch {
        batch = pendingBatches.removeAt(0)
        return batch
    }

    /** Whether products or configuration ids remain, in this batch or in a later one. */
    fun hasNextProducts(): Boolean = batch.hasNextBatch() || pendingBatches.isNotEmpty()

    /** The camera views, or null when the script names none (one default view). */
    fun cameraViews(): List<CameraView>? = views.takeIf { it.isNotEmpty() }

    /**
     * Moves onto the view of this pass and tells whether another view of the same configuration
     * follows it. After the last view the next configuration starts again from the first.
     */
    fun hasNextView(): Boolean {
        if (views.isEmpty()) return false
        viewIndex = nextViewIndex
        nextViewIndex = viewIndex + 1
        if (nextViewIndex >= views.size) {
            nextViewIndex = 0
            return false
        }
        return true
    }

    /** Drops the views left for the item that failed: the next pass ends it. */
    fun skipCurrent() {
        if (views.isNotEmpty()) nextViewIndex = views.size - 1
    }

    /** The settings of the view of this pass; without views, a default one keeping the app's camera. */
    fun cameraSettings(): CameraSettings = CameraSettings(currentView())

    /** The view of this pass; null without views. */
    fun currentView(): CameraView? = views.getOrNull(viewIndex)

    class CameraView(val name: String?, val fov: Float?, val partLocation: String?)

    /** The part the camera is aimed at; -1 for none. */
    class CameraTarget(var configurationId: Long = -1L, var partId: Long = -1L)

    class CameraSettings(view: CameraView?) {
        val target = CameraTarget()
        val partLocation: String? = view?.partLocation
        val fov: Float? = view?.fov
    }
}
