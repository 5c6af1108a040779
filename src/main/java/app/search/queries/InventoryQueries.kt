package app.search.queries

/** The inventory queries of a catalogue view ([app.catalog.CatalogView.inventory]); no caller runs one yet. */
interface InventoryQueries
