package parts

/**
 * The steps of the loading of a furniture's parts that PartsLoadingTimes reports; it needs each
 * constant recorded before it reports.
 */
enum class PartsLoadingEvent {
    DB_LOAD_START,
    DB_LOAD_END,
}
