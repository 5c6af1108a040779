/*
 * Routes events and user data to a replaceable sink through one process-wide dispatcher, and
 * lazily builds the helpers that fill event parameters; track hands events to that dispatcher.
 */
package app.analytics

object Analytics {
  val dispatcher = AnalyticsDispatcher()
  val eventTimes = hashMapOf<Any, Long>()
  val tracker by lazy { GeneralAnalytics() }
  internal val sessionTracker by lazy { FurnitureAnalytics() }
  val eventFactory by lazy { AnalyticsCategories() }
  val actionFactory by lazy { PartEventFiller() }

  /** Delegates to a genuine implementation for tracking analytics. */
  class AnalyticsDispatcher : AnalyticsSink {
    /**
     * Every call below does nothing while this is null.
     */
    var delegate: AnalyticsSink? = null

    override fun setUserProperty(name: String, value: String) {
      delegate?.setUserProperty(name, value)
    }

    override fun sendEvent(event: AnalyticsSink.AnalyticsEvent) {
      delegate?.let { delegate ->
        // Parameter values are cut to 100 characters before sending.
        event.parameters = event.parameters.mapValues {
          // A 150-character value is sent as its first 100, and the caller's event keeps the
          // shortened map.
          it.value.take(100)
        }.toMutableMap()

        delegate.sendEvent(event)
      }
    }

    override fun onUserIdChanged(userId: String) =
      delegate?.onUserIdChanged(userId) ?: Unit
  }

  fun track(event: AnalyticsSink.AnalyticsEvent) {
    dispatcher.sendEvent(event)
  }
}
