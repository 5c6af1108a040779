package app.callbacks2

import com.talrerel.osmose.core.model.objects.runtime.Project

/**
 * What shows the stored projects and opens one of them (the projects screen): it gets the projects
 * as FurnitureLoadAction reads them, and a project ProjectLoadAction reads again before it opens.
 */
interface ConfigurationOwner {
    /** One stored project, in the order of the store (FurnitureLoadAction). */
    fun onProjectLoaded(project: Project)

    /** The reading of the projects failed. */
    fun onProjectsLoadError(error: Throwable)

    /** Every project was read (FurnitureLoadAction, kind 0) or the project asked for (ProjectLoadAction, kind 1). */
    fun onProjectsLoadComplete(kind: Int)

    /** [requested] as the store has it now ([loaded]), to open it. */
    fun onProjectReloaded(requested: Project, loaded: Project)

    /** Reading [requested] again failed. */
    fun onProjectReloadError(requested: Project, error: Throwable)
}
