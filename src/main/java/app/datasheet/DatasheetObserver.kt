package app.datasheet

/**
 * Anything that follows a furniture's datasheet: every observer is told when the datasheet's
 * configuration is loaded; only [DatasheetListener]s are told of its changes.
 */
interface DatasheetObserver {
    fun onDataLoaded()
}
