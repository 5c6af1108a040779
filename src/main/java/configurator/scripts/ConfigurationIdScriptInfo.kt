/*
 * Holds a configuration id, its index and an optional output name.
 */
package configurator.scripts

data class ConfigurationIdScriptInfo(
    val configurationId: String,
    val index: Int,
    val outputName: String?
)
