/*
 * Moves the controller's config-point state to the given point unless that point's key is already
 * current. A configuration that uses POIs is changed only while the configuration toolbox is open
 * on that same configuration. In that case the target is narrowed from the current state's shade
 * and accessory flags, and applyToAll is set. Configurations without POIs, or ids not found in the
 * session, get the plain config-point target with applyToAll false.
 */
package app.controller.actions

import app.selection.SelectionTool
import configurator.ConfiguratorController

internal class SelectConfigPointAction(
    private val controller: ConfigurationController,
    private val configPoint: SelectionTool.ConfigPointData,
) : (ConfiguratorController) -> Unit {
    override fun invoke(configurator: ConfiguratorController) {
        val currentKey = controller.currentConfigPoint()?.key
        // The comparison uses Key.of, so a different ConfigPointData with the same key counts as
        // already selected, and nothing happens.
        if (currentKey == null || ConfigPointState.Key.of(configPoint) != currentKey) {
            var target = ConfigPointState.Target.TARGET_CONFIG_POINT
            var applyToAll = false
            // The POI's root furniture is the scene item of its configuration (its instance id).
            configPoint.rootId.let { configurationId ->
                configurator.dataStore.session.findConfiguration(configurationId)?.let {
                    if (it.isUsingPOIs(true)) {
                        if (controller.currentToolbox() == ProductAction.CONFIGURATION
                            && controller.configPointState()?.configurationId == it.instanceId()
                        ) {
                            controller.configPointState()?.let {
                                // This it is the current state, not the configuration. Example:
                                // excluding shades gives the accessories target; including shades
                                // but excluding accessories gives the shades target; including
                                // both keeps the plain target.
                                target = if (!it.configPoint.includeShades) {
                                    ConfigPointState.Target.TARGET_CONFIG_POINT_ACCESSORIES
                                } else if (!it.configPoint.includeAccessories) {
                                    ConfigPointState.Target.TARGET_CONFIG_POINT_SHADES
                                } else {
                                    ConfigPointState.Target.TARGET_CONFIG_POINT
                                }
                            }
                            applyToAll = true
                        } else {
                            // This returns from invoke, so a POI configuration outside its open
                            // configuration toolbox leaves the state unchanged.
                            return
                        }
                    }
                }
                // The root id serves as both the configuration id and the only member of the set.
                // The state is passed with true, where ToggleInAppConfigurationAction passes
                // false.
                controller.setConfigPointState(
                    ConfigPointState(
                        target,
                        configurationId,
                        setOf(configurationId),
                        applyToAll,
                        ConfigPointState.Key.of(configPoint),
                    ), true,
                )
            }
        }
    }
}
