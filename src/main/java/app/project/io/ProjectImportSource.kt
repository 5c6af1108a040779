/*
 * Wraps exported project JSON as a CatalogProvider and rejects it at construction unless
 * project_export_version equals 1. A higher version throws ProjectVersionNeedsAppUpdate, and a
 * lower one throws ProjectVersionUnreadableException. The catalog and session getters build new
 * objects on every access instead of caching them.
 */
package app.project.io

import views.CatalogViews
import app.catalog.CatalogProvider
import app.catalog.CatalogView
import app.catalog.ConfiguredCatalogView
import json.JsonNode as ExportProperties
import json.repository.JsonRepository
import exceptions.ProjectVersionUnreadableException
import exceptions.ProjectVersionNeedsAppUpdate

class ProjectImportSource(val source: ExportProperties) :
    CatalogProvider {
    init {
        // Only projects exported with version 1 can be read
        val exportVersion = source.getNumber("project_export_version")!!.toInt()
        if (exportVersion > 1) {
            throw ProjectVersionNeedsAppUpdate(
                "Trying to read a project with version $exportVersion, highest supported version is 1"
            )
        } else if (exportVersion < 1) {
            throw ProjectVersionUnreadableException(
                "Trying to read a project with version $exportVersion, lowest supported version is 1"
            )
        }
    }

    override val catalog: CatalogView
        get() = CatalogViews.createView()

    override val session: ConfiguredCatalogView
        get() = JsonRepository(this)
}
