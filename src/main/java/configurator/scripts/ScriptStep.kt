/*
 * Carries a step's optional name, shadow config action, id and output.
 */
package configurator.scripts

import app.lighting.ShadowConfig

class ScriptStep(val name: String?, val action: ShadowConfig?, val id: Int?, val output: String?)
