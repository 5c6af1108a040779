package app.analytics

import app.analytics.AnalyticsSink.ActionParameter
import app.analytics.AnalyticsSink.AnalyticsEvent

/** The event the trackers fill: an [AnalyticsEvent] under the name they use. */
typealias EventData = AnalyticsEvent

/** Returns an action event filled by [block]. */
fun AnalyticsEvent.Companion.build(block: AnalyticsEvent.() -> Unit): AnalyticsEvent = action(block)

/**
 * Returns a timing event filled by [block]: an action event (events are built only through
 * [AnalyticsEvent.Companion.action]) that carries its timed [variable][setVariable] and its
 * duration as [value].
 */
fun AnalyticsEvent.Companion.timing(block: AnalyticsEvent.() -> Unit): AnalyticsEvent = action(block)

/** The event's category; null removes it. */
var AnalyticsEvent.category: String?
    get() = parameters["category"]
    set(value) = setCategory(value)

/** The event's action; null removes it. */
var AnalyticsEvent.action: String?
    get() = parameters["action"]
    set(value) = setAction(value)

/** The measured value, kept with the counters so the dispatcher does not cut it; null removes it. */
var AnalyticsEvent.value: Long?
    get() = counters["value"]
    set(value) {
        if (value != null) counters["value"] = value else counters.remove("value")
    }

/** Sets the event's label. */
fun AnalyticsEvent.setLabel(label: String) {
    parameters["label"] = label
}

/** Sets the name of what a timing event measured. */
fun AnalyticsEvent.setVariable(variable: String) {
    parameters["variable"] = variable
}

fun AnalyticsEvent.putProductId(id: String) {
    parameters[ActionParameter.PRODUCT_ID.actionTextId] = id
}

fun AnalyticsEvent.putProductReference(reference: String) {
    parameters[ActionParameter.PRODUCT_REF.actionTextId] = reference
}

fun AnalyticsEvent.putProductName(name: String) {
    parameters[ActionParameter.PRODUCT_NAME.actionTextId] = name
}

fun AnalyticsEvent.putProductFamily(family: String) {
    parameters[ActionParameter.PRODUCT_FAMILY.actionTextId] = family
}
