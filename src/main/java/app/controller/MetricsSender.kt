/*
 * Passes each metrics record to the configurator's toolbox through AppController.assetLoader.
 */
package app.controller

import metrics.MetricsData

object MetricsSender : (MetricsData) -> Unit {
    override fun invoke(metricsData: MetricsData) {
        AppController.assetLoader.toolbox.record(metricsData)
    }
}
