/*
 * Serves capture queries for projects read from a JSON import source, and answers only
 * loadCaptureGroup and loadCapturesOf, while every other capture operation throws
 * NotSupportedException. Both working queries walk the project nodes from
 * JsonProjectRepository.getProjects(target), stop at the first one whose "id" equals the requested
 * id, and read from that project's "environment" child through getEnvironment. Each result is an
 * anonymous AnalyticsEvents cursor: fillRows builds rows as maps from column index to value, and
 * bindRow copies column 0 onto the binder. Nothing is written back or cached, so every fill reads
 * the source again.
 */
package json.repository

import app.capture.CaptureRepository
import app.project.io.ProjectImportSource
import json.repository.PipelineWrapper
import app.text.normalize.Pair
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import database.Cursor
import errors.NotSupportedException
import json.JsonNode
import storage.CaptureStore

class JsonCaptureRepository(provider: ProjectImportSource) : PipelineWrapper<ProjectImportSource>(provider), CaptureStore {

    override fun loadCapture(type: BaseCapture.CaptureType, id: Long): Cursor {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun listCaptureIds(type: BaseCapture.CaptureType, captures: Set<BaseCapture>): List<Long> {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun unlinkCapture(type: BaseCapture.CaptureType, id: Long) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun deleteCapture(type: BaseCapture.CaptureType, id: Long) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun attachCapture(capture: BaseCapture, vararg savingModes: CaptureRepository.SavingMode) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun loadCaptureGroup(id: Long): Cursor {
        // Yields at most one row, which holds the "id" of the first "room" child under the
        // matching project's environment; the room must carry an id, because the !! throws a
        // NullPointerException when getLong returns null.
        return object : AnalyticsEvents() {
            override fun fillRows(list: MutableList<MutableMap<Int, Any?>>) {
                var record: JsonNode? = null
                // Only the first project with a matching id is used
                for (project in JsonProjectRepository.getProjects(target)) {
                    if (project.getLong("id") == id) {
                        val environment = getEnvironment(project)
                        record = environment.firstChild("room")
                        break
                    }
                }
                // record stays null only when no project matched, and the cursor then has no rows.
                if (record != null) {
                    list.add(mutableMapOf(0 to record.getLong("id")!!))
                }
            }

            override fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>) {
                // Only column 0 exists in these rows, so the binder receives a single value per
                // row.
                binder.bindValue(0, input[0])
            }

        }
    }

    override fun listCapturesIn(type: BaseCapture.CaptureType, captures: Set<BaseCapture>, id: Long): List<Long> {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun loadCaptures(type: BaseCapture.CaptureType, ids: List<Long?>): Cursor {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun lookupCaptureIds(pairs: List<Pair<Long, Long>?>): List<Long> {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun countCaptures(type: BaseCapture.CaptureType, id: Long): Cursor {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun loadCapturesOf(id: Long): Cursor {
        // Yields the "server_capture" value of the matching project's environment. If projects 5
        // and 7 exist and id is 7, there is one row holding project 7's server_capture; if id is
        // 9, there are none.
        return object : AnalyticsEvents() {
            override fun fillRows(list: MutableList<MutableMap<Int, Any?>>) {
                var record: Long? = null
                // The break keeps only the first match, so a later project with a duplicate id is
                // ignored here, unlike JsonProjectRepository.loadById.
                for (project in JsonProjectRepository.getProjects(target)) {
                    if (project.getLong("id") == id) {
                        record = getEnvironment(project).getLong("server_capture")
                        break
                    }
                }
                // A null server_capture, whether from a missing field or no matching project,
                // produces an empty cursor rather than a row with a null cell.
                record?.let { r ->
                    list.add(mutableMapOf(0 to r))
                }
            }

            override fun bindRow(binder: AnalyticsEvents, input: Map<Int, Any?>) {
                binder.bindValue(0, input[0])
            }

        }
    }

    override fun saveCapture(capture: BaseCapture) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun loadCaptureSummary(type: BaseCapture.CaptureType, id: Long): Cursor {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    override fun reorderCaptures(pairs: List<Pair<Long, Long>>) {
        throw NotSupportedException("Not implemented in json provider !", 3)
    }

    companion object {
        /**
         * Shared with JsonProjectRepository.resultsFor, which reads "environment_type" from the
         * same node.
         */
        fun getEnvironment(jsonProject: JsonNode): JsonNode {
            return jsonProject.firstChild("environment")
        }
    }
}
