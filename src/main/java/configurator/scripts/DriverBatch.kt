package configurator.scripts

import app.lighting.ShadowConfig
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.osmose.core.model.enums.references.ReferencesMode
import json.JsonNode
import math.Vector32

/**
 * One batch of a script's JSON ("batches"): the products or configuration ids it runs on, the
 * filters of the configurations it generates, and how its output is named. The product and
 * configuration id queues are consumed as the batch runs.
 */
class DriverBatch(item: JsonNode) {
    /** Internal references of the products still to load, in order */
    val furnitureIds: MutableList<String> = strings(item, "products")

    /** Configuration ids still to load, each with its place in the list and its output name */
    val configurationIds: MutableList<ConfigurationIdScriptInfo> =
        item.getObjectList("configuration_ids").orEmpty().mapIndexedTo(ArrayList()) { index, node ->
            // An entry is either the id alone or an object with the id and an output name.
            val id = node.getString("id")
            if (id != null) ConfigurationIdScriptInfo(id, index, node.getString("output_name")) else ConfigurationIdScriptInfo(node.asString()!!, index, null)
        }

    /** Internal references of the products left out of a batch that runs on every product */
    val excluded: Set<String> = strings(item, "excluded").toSet()

    /** Part references the generated configurations must (or must not) hold */
    val references: List<String>? = item.getObjectList("references")?.mapNotNull { it.asString() }
    val excludedReferences: List<String>? = item.getObjectList("excluded_references")?.mapNotNull { it.asString() }
    val exactMatch: Boolean = flag(item, "exact_match", true)

    /** Shade references the generated configurations must (or must not) hold */
    val shades: List<String>? = item.getObjectList("shades")?.mapNotNull { it.asString() }
    val excludedShades: List<String>? = item.getObjectList("excluded_shades")?.mapNotNull { it.asString() }

    /** What is generated for each product and for the parts placed on it */
    val possibilities: Boolean = flag(item, "possibilities", false)
    val combinations: Boolean = flag(item, "combinations", false)
    val detailed: Boolean = flag(item, "detailed", false)
    val childPossibilities: Boolean = flag(item, "child_possibilities", false)
    val childDetailed: Boolean = flag(item, "child_detailed", false)

    /** Most configurations the batch gives; null or zero and less for no limit */
    val limit: Int? = item.getLong("limit")?.toInt()

    /** Sub-folder of the results and prefix of the screenshot names */
    val outputFolder: String? = item.getString("output_folder")
    val namingPrefix: String? = item.getString("naming_prefix")

    /** Reference mode and dimensions drawn while the batch runs; null keeps the app's */
    val referencesMode: ReferencesMode? = item.getString("references_mode")?.let { ReferencesMode.valueOf(it) }
    val dimensionMode: DimensionDisplayMode? = item.getString("dimension_mode")?.let { DimensionDisplayMode.valueOf(it) }

    /** Screenshot size of the batch, null for the screen's */
    val resolution: Resolution? = item.get("resolution")?.let { Resolution(it.getLong("width")!!.toInt(), it.getLong("height")!!.toInt()) }

    /** Lighting steps shot in turn for each configuration, and the one being shot */
    val steps: List<ScriptStep> = item.getObjectList("steps").orEmpty().map { step(it) }
    var stepIndex: Int = 0

    /** Whether the batch has begun loading its products */
    var started: Boolean = false

    class Resolution(val width: Int, val height: Int)

    /** Whether the batch still has work: not begun yet, or products or configuration ids left. */
    fun hasNextBatch(): Boolean = !started || furnitureIds.isNotEmpty() || configurationIds.isNotEmpty()

    fun hasPendingRuns(): Boolean = hasNextBatch()

    private companion object {
        fun strings(item: JsonNode, name: String): MutableList<String> =
            item.getObjectList(name).orEmpty().mapNotNullTo(ArrayList()) { it.asString() }

        // A missing member gives the default; any other text than "true" reads false.
        fun flag(item: JsonNode, name: String, default: Boolean): Boolean =
            item.getString(name)?.toBoolean() ?: default

        fun float(item: JsonNode, name: String): Float = item.getString(name)?.toFloat() ?: Float.POSITIVE_INFINITY

        /** A step's shadow: infinite values keep ShadowConfig's defaults. */
        fun step(item: JsonNode): ScriptStep {
            val shadow =
                item.get("shadow")?.let {
                    val offset = it.getObjectList("offset")?.map { v -> v.asString()!!.toFloat() }
                    ShadowConfig(
                        it.getLong("start_id") ?: -1L,
                        it.getLong("end_id") ?: -1L,
                        float(it, "radius"),
                        float(it, "lower_bound"),
                        float(it, "scale"),
                        if (offset != null) Vector32(offset[0], offset[1], offset[2]) else Vector32(0f),
                    )
                }
            return ScriptStep(item.getString("name"), shadow, item.getLong("id")?.toInt(), item.getString("output"))
        }
    }
}
