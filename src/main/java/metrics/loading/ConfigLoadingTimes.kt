/*
 * Adds configuration loading durations to a report, measured between the LoadingEvent timestamps
 * that have been recorded. Nothing is added until every event has a time.
 */
package metrics.loading

import reports.Report
import timing.LoadingTimes

object ConfigLoadingTimes : LoadingTimes<LoadingEvent>(1) {
    override fun report(report: Report) {
        if (!hasAll(LoadingEvent.values())) {
            return
        }
        // The full time runs from the start of the database load to the end of the 3D load, so it
        // also covers any gaps between the phases.
        val fullTime = elapsed(LoadingEvent.DB_LOAD_START, LoadingEvent.MODEL3D_LOAD_END)
        val dbLoad = elapsed(LoadingEvent.DB_LOAD_START, LoadingEvent.DB_LOAD_END)
        val preparation = elapsed(LoadingEvent.MODEL3D_PREPARATION_START, LoadingEvent.MODEL3D_PREPARATION_END)
        val model3DLoaded = elapsed(LoadingEvent.MODEL3D_LOAD_START, LoadingEvent.MODEL3D_LOAD_END)
        report.addTitle("Configuration loading times")
        report.add("From database :", "$dbLoad ms")
        report.add("Prepared for 3D :", "$preparation ms")
        report.add("Loaded in 3D :", "$model3DLoaded ms")
        report.add("Fully loaded :", "$fullTime ms")
    }
}
