package app.analytics

/** Sends [value] under [key] as a user property, through the dispatcher like every event. */
fun Analytics.sendAnalyticsKeyValue(key: String, value: String) {
    dispatcher.setUserProperty(key, value)
}
