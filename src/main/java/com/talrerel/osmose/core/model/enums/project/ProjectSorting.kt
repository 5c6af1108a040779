package com.talrerel.osmose.core.model.enums.project

/**
 * Order of the projects list: most recently modified first, or by name.
 */
enum class ProjectSorting {
    LAST_MODIFICATION,
    NAME
}
