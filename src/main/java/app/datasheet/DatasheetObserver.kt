package app.datasheet

/**
 * Anything that follows a furniture's datasheet; only [DatasheetListener]s are told of its changes.
 */
interface DatasheetObserver
