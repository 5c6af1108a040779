/*
 * Declares project persistence. Listing, lookup and search return a database Cursor, user
 * assignment takes a project id and a list of user ids, and saving returns a Long.
 */
package storage

import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import database.Cursor

interface ProjectStore {
    fun loadAll(showArchived: Boolean): Cursor
    fun loadCurrent(): Cursor
    fun assignUsers(projectId: Long, userIds: List<Long?>)
    fun removeUsers(projectId: Long, userIds: List<Long?>)
    /**
     * Only showDeleted has a default; callers must pass addedBy and search, though either may be
     * null.
     */
    fun resultsFor(showArchived: Boolean, showDeleted: Boolean = false, addedBy: Long?, search: ProjectSearch?): Cursor
    fun loadById(projectId: Long): Cursor
    fun hasProjects(): Boolean
    fun saveProject(project: Project, savesLocally: Boolean, markedAsModified: Boolean): Long
    fun deleteProject(project: Project)
    fun countByUser(userId: Long): Long
    fun loadByIds(projectIds: Set<Long>): Cursor
}
