package com.talrerel.osmose.android.runtimeObjects.navigation.projects

import guidance.GuidanceHolder
import java.io.Serializable

/**
 * One step of the projects navigation: the project list, a search's results, or one project
 * (whose id is [id]; the lists have none). Kept in Bundles, so Serializable.
 */
data class ProjectNavigationItem(
    val type: ItemType,
    val id: Long? = null,
) : GuidanceHolder.Item, Serializable {

    /** What the step shows. */
    enum class ItemType {
        PROJECT_LIST,
        SEARCH_RESULT,
        SINGLE_PROJECT,
    }
}
