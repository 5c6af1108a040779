package app.search.queries

/** The tag queries of a catalogue view ([app.catalog.CatalogView.tags]); no caller runs one yet. */
interface TagQueries
