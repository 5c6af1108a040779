package metrics

/** A measure of the configurator's work, handed to its toolbox (app.controller.MetricsSender). */
class MetricsData
