/*
 * Adds to a report the parts database load time, measured between its two events. Nothing is added
 * until every PartsLoadingEvent has been recorded.
 */
package metrics.loading

import parts.PartsLoadingEvent
import reports.Report
import timing.LoadingTimes

object PartsLoadingTimes : LoadingTimes<PartsLoadingEvent>(1) {
    override fun report(report: Report) {
        if (!hasAll(PartsLoadingEvent.values())) {
            return
        }

        val databaseTime = elapsed(PartsLoadingEvent.DB_LOAD_START, PartsLoadingEvent.DB_LOAD_END)
        report.addTitle("Parts loading times")
        report.add("From database :", "$databaseTime ms")
    }
}
