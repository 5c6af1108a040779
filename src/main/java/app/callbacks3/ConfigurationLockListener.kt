/*
 * Callback reporting a nullable Configuration together with a Boolean lock flag.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.runtime.Configuration

interface ConfigurationLockListener {
    fun onConfigurationLocked(configuration: Configuration?, isLocked: Boolean)
}
