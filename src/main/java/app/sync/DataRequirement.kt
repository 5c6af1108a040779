/*
 * Lists four data requirement levels; the enum itself carries no behavior.
 */
package app.sync

enum class DataRequirement {
    ALL,

    REQUIRED,

    REQUIRED_WITH_MINIMAL_DATA,

    REQUIRED_WITH_PHOTOS
}
