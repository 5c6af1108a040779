package app.state

/** The prices of a catalogue view ([app.catalog.CatalogView.prices]); no caller reads them yet. */
interface ConfigPointState
