/*
 * Start and end markers for the three configuration loading phases that ConfigLoadingTimes
 * measures.
 */
package metrics.loading

enum class LoadingEvent {
    DB_LOAD_START,
    DB_LOAD_END,
    MODEL3D_PREPARATION_START,
    MODEL3D_PREPARATION_END,
    MODEL3D_LOAD_START,
    MODEL3D_LOAD_END,
}
