/*
 * Pairs a catalog query view with a listenable session view of stores.
 */
package app.catalog

interface CatalogProvider {
    val catalog: CatalogView
    val session: ConfiguredCatalogView
}
