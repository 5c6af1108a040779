/*
 * Groups four store objects and a configuration accessor behind one listenable interface.
 */
package app.catalog

interface ConfiguredCatalogView: Listenable {
    val context: storage.ProjectStore
    val options: storage.TagStore
    val settings: storage.CaptureStore
    val rules: storage.PreferenceStore
    fun configuration(): storage.ConfigurationStore
}
