package app.ui

import android.content.Context
import androidx.annotation.IntegerRes
import platform.ResourceKeys
import java.util.LinkedHashMap

object ResourceValues {
    /**
     * Fetch a resource value from a mapping of values. Keys of the mapping are converted with the
     * context resources before being compared to the integer resource.
     */
    @JvmStatic
    fun <RETURN> getValueForResource(
        context: Context, @IntegerRes resourceId: Int, values: Map<Int, RETURN>, fallback: RETURN
    ): RETURN {
        val resources = context.resources
        // Value the integer resource holds in the current configuration.
        val defaultYearImagesCount = resources.getInteger(resourceId)
        val resourcesAwareMap = LinkedHashMap<Int, RETURN>(values.size).apply {
            values.forEach {
                // Keys are converted with the same resources, so a key matches when it converts to
                // the resource value; keys converting to the same value keep the last one.
                put(ResourceKeys.resolve(it.key, resources), it.value)
            }
        }
        // Falls back when no converted key equals the resource value.
        return resourcesAwareMap[defaultYearImagesCount] ?: fallback
    }
}
