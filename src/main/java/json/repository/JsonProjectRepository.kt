/*
 * Exposes the "project" nodes of a JSON import source through the ProjectStore interface as
 * read-only cursors. Each query reads the list again through the projects property, so a fill
 * reflects the source at that moment. Rows are maps from column index to value, built in fillRows
 * and handed to the binder in bindRow, with column positions fixed per query. Saving, deleting,
 * counting and user assignment throw NotSupportedException, hasProjects returns false and
 * loadCurrent yields no rows. getProjects is also called by JsonCaptureRepository, so both
 * repositories see the same project list.
 */
package json.repository

import app.project.io.ProjectImportSource
import json.repository.PipelineWrapper
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import database.Cursor
import errors.NotSupportedException
import json.JsonNode
import storage.ProjectStore

class JsonProjectRepository(provider: ProjectImportSource) : PipelineWrapper<ProjectImportSource>(provider), ProjectStore {

    /**
     * Returns false whatever the source holds, even though loadAll may still list projects.
     */
    override fun hasProjects(): Boolean = false

    /**
     * The all flag is not read, so the cursor holds one row per project node, in list order,
     * containing only its id.
     */
    override fun loadAll(all: Boolean): Cursor {
        return object : AnalyticsEvents() {
            override fun fillRows(list: MutableList<MutableMap<Int, Any?>>) {
                projects.forEach {
                    list.add(
                        mutableMapOf(
                            0 to it.getLong("id")
                        )
                    )
                }
            }

            override fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>) {
                binder.bindValue(0, input[0])
            }
        }
    }

    override fun loadCurrent(): Cursor {
        return EmptyCursor()
    }

    override fun assignUsers(projectId: Long, userIds: List<Long?>) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun removeUsers(projectId: Long, userIds: List<Long?>) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    /**
     * Only currentProject filters rows, and all, onlyCurrent and search are not read. With
     * projects 1 and 2, a null currentProject gives two rows and a currentProject of 2 gives one
     * row.
     */
    override fun resultsFor(
        all: Boolean,
        onlyCurrent: Boolean,
        currentProject: Long?,
        search: ProjectSearch?
    ): Cursor {
        return object : AnalyticsEvents() {
            override fun fillRows(list: MutableList<MutableMap<Int, Any?>>) {
                projects.forEach {
                    val id = it.getLong("id")
                    // Both sides may be null Longs, so a project without a readable id matches
                    // only when currentProject is null.
                    if (currentProject == null || currentProject == id) {
                        list.add(
                            mutableMapOf(
                                0 to id,
                                1 to it.getString("name"),
                                2 to it.getString("date"),
                                3 to JsonCaptureRepository.getEnvironment(it).getString("environment_type"),
                                4 to null
                            )
                        )
                    }
                }
            }

            /**
             * Column 0 goes through bindValue and the rest through bindNullable, since column 4 is
             * always null and the other text fields may be missing.
             */
            override fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>) {
                binder.bindValue(0, input[0])
                binder.bindNullable(1, input[1])
                binder.bindNullable(2, input[2])
                binder.bindNullable(3, input[3])
                binder.bindNullable(4, input[4])
            }
        }
    }

    /**
     * Every project whose id matches adds a row, so duplicate ids give several rows instead of
     * one.
     */
    override fun loadById(id: Long): Cursor {
        return object : AnalyticsEvents() {
            override fun fillRows(list: MutableList<MutableMap<Int, Any?>>) {
                projects.forEach {
                    val projectId = it.getLong("id")
                    if (id == projectId) {
                        list.add(
                            mutableMapOf(
                                0 to projectId
                            )
                        )
                    }
                }
            }

            override fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>) {
                binder.bindNullable(0, input[0])
            }
        }
    }

    override fun saveProject(project: Project, isImport: Boolean, updateIds: Boolean): Long {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun deleteProject(project: Project) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun countByUser(userId: Long): Long {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    /**
     * Emits one row per configuration rather than per project, as (configuration id, project id).
     * For projectIds {3}, where project 3 has configurations 10 and 11, the rows are (10, 3) and
     * (11, 3); a project with no configurations adds nothing.
     */
    override fun loadByIds(projectIds: Set<Long>): Cursor {
        return object : AnalyticsEvents() {
            override fun fillRows(list: MutableList<MutableMap<Int, Any?>>) {
                projects.forEach {
                    val projectId = it.getLong("id")
                    if (projectIds.contains(projectId)) {
                        it.firstChild("configurations").elements().forEach { configuration ->
                            list.add(
                                mutableMapOf(
                                    0 to configuration.getLong("id"),
                                    1 to projectId
                                )
                            )
                        }
                    }
                }
            }

            override fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>) {
                binder.bindValue(0, input[0])
                binder.bindValue(1, input[1])
            }
        }
    }

    /**
     * Cursor that fills no rows and binds nothing, returned by loadCurrent.
     */
    class EmptyCursor : AnalyticsEvents() {
        override fun fillRows(list: MutableList<MutableMap<Int, Any?>>) {}
        override fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>) {}
    }

    /**
     * Computed on every access rather than stored, so each fillRows call reads target's children
     * again.
     */
    private val projects: List<JsonNode>
        get() = getProjects(target)

    companion object {
        // Takes the children named "project" from the source; when that key is absent, the empty
        // list makes every query above return no rows.
        fun getProjects(provider: ProjectImportSource): List<JsonNode> {
            return provider.source.childrenByName["project"] ?: listOf()
        }
    }
}
