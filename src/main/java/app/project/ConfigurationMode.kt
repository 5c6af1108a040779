/*
 * Names how the targeted configurations can be configured, or NONE.
 */
package app.project

enum class ConfigurationMode {
    NONE,
    POIC,
    IN_APP
}
