package views

import app.catalog.CatalogView
import errors.NotSupportedException

/**
 * Catalogue views for the providers of the data layer. A project export
 * ([app.project.io.ProjectImportSource]) holds projects, not a catalogue: its projects are read
 * through its session (json.repository), and like the other calls the JSON provider does not
 * serve, a catalogue view of it is refused.
 */
object CatalogViews {
    fun createView(): CatalogView = throw NotSupportedException("Not implemented in json provider !", 3)
}
