/*
 * Answers configuration queries by scanning every project of the import source on each call and
 * testing a predicate against each configuration node together with its project node. Matches
 * become rows with the configuration id under key 0 and the project id under key 1. isAvailable
 * only checks that some row exists, while the load methods wrap the same scan in an in-memory
 * cursor. Inserting, updating and loading by company throw.
 */
package json.repository

import app.project.io.ProjectImportSource
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import database.Cursor
import errors.NotSupportedException
import json.JsonNode
import storage.ConfigurationStore

/**
 * Configuration store backed by the imported JSON document: the configurations are the
 * "configurations" elements of its projects, read as rows of column 0 the configuration id and
 * column 1 its project's id (as [JsonProjectRepository.loadByIds]); writes throw
 * NotSupportedException.
 */
class ConfigPointState(provider: ProjectImportSource) : PipelineWrapper<ProjectImportSource>(provider), ConfigurationStore {

    override fun isAvailable(configurationId: Long): Boolean =
        rows { configuration, _ -> configuration.getLong("id") == configurationId }.isNotEmpty()

    override fun insertConfiguration(configuration: Configuration?): Long {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun loadById(configurationId: Long): Cursor =
        cursor { configuration, _ -> configuration.getLong("id") == configurationId }

    /**
     * Matches on the project alone, so every configuration of that project becomes a row.
     */
    override fun loadByProject(projectId: Long): Cursor =
        cursor { _, project -> project.getLong("id") == projectId }

    override fun loadByCompany(companyId: Long): Cursor {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun update(configuration: Configuration) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    /** The (configuration id, project id) rows of the configurations that match. */
    private fun rows(matches: (configuration: JsonNode, project: JsonNode) -> Boolean): List<MutableMap<Int, Any?>> {
        val rows = mutableListOf<MutableMap<Int, Any?>>()
        for (project in JsonProjectRepository.getProjects(target)) {
            // A project without a "configurations" array adds no rows.
            for (configuration in project.getObjectList("configurations") ?: emptyList()) {
                if (matches(configuration, project)) {
                    // An id that is absent or JSON null is stored as null.
                    rows.add(mutableMapOf(0 to configuration.getLong("id"), 1 to project.getLong("id")))
                }
            }
        }
        return rows
    }

    private fun cursor(matches: (configuration: JsonNode, project: JsonNode) -> Boolean): Cursor =
        object : AnalyticsEvents() {
            override fun fillRows(list: MutableList<MutableMap<Int, Any?>>) {
                // Runs on the cursor's first use, not when the cursor is made, so it reads the
                // source as it is at that moment.
                list.addAll(rows(matches))
            }

            override fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>) {
                binder.bindValue(0, input[0])
                binder.bindValue(1, input[1])
            }
        }
}
