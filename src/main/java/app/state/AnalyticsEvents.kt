package app.state

/** The images of a catalogue view ([app.catalog.CatalogView.images]); no caller reads them yet. */
interface AnalyticsEvents
