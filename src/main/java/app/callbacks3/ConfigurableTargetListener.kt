/*
 * Single-method callback passing a nullable ConfigurableTarget with an Int position, so
 * implementations must accept null targets.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget

interface ConfigurableTargetListener {
    fun onConfigurableTargetSelected(configurableObject: ConfigurableTarget?, position: Int)
}
