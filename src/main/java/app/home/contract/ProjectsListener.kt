package app.home.contract

import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * Gets told when a project is opened, when loading starts or stops, and when the list changes.
 */
interface ProjectsListener {
    fun onProjectOpened(project: Project)
    fun onLoadingChanged(loading: Boolean)
    fun onProjectsUpdated()

    /** A projects sync ended: [replaced] when its projects took the list's place, else they were added. */
    fun onProjectsSynced(replaced: Boolean)
}
