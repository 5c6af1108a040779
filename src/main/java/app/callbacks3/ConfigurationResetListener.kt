/*
 * One-method callback given a nullable Configuration and an Int position, so null must be handled.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.runtime.Configuration

interface ConfigurationResetListener { fun onConfigurationReset(restoredFrom: Configuration?, position: Int) }
