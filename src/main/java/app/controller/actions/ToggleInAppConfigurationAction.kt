/*
 * Chooses how to open in-app configuration from the session's configuration mode. Outside IN_APP
 * mode, it flips the controller's in-app open flag. In IN_APP mode, it sets a config-point state
 * from the targeted configurations, except that a single modular configuration also just flips the
 * flag. The result is the non-empty targeted list, null when that list is empty, or whatever
 * setInAppOpen returns.
 */
package app.controller.actions

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import app.project.ConfigurationMode
import configurator.ConfiguratorController

internal class ToggleInAppConfigurationAction(private val controller: ConfigurationController) :
    (ConfiguratorController) -> Any? {
    override fun invoke(configurator: ConfiguratorController): Any? =
        when (configurator.dataStore.session.computeConfigurationMode()) {
            ConfigurationMode.IN_APP -> configurator
                .dataStore
                .session
                .getTargetedConfigurations(true, true)
                .takeIf(List<Configuration>::isNotEmpty)
                ?.apply {
                    // Because the list is non-empty, singleOrNull is null only for two or more
                    // configurations, which then share one TARGET_IN_APP_CONFIG state.
                    when (val configuration = singleOrNull()) {
                        null -> controller.setConfigPointState(
                            ConfigPointState.fromConfigurations(
                                this,
                                ConfigPointState.Target.TARGET_IN_APP_CONFIG,
                            ),
                            false,
                        )

                        else -> when {
                            // A single modular configuration toggles the in-app flag instead of
                            // setting a point state, the same as the branch for other modes.
                            configuration.isModular -> controller.setInAppOpen(!controller.isInAppOpen)
                            else -> controller.setConfigPointState(
                                ConfigPointState.fromInstance(
                                    configuration.instanceId(),
                                ),
                                false,
                            )
                        }
                    }
                }

            else -> controller.setInAppOpen(!controller.isInAppOpen)
        }
}
