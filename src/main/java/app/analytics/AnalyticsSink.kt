/*
 * Defines what analytics back ends implement, the event object passed to them, and the string keys
 * used as event names, parameter names and parameter values. An event is built only through
 * AnalyticsEvent.action, which records the current user's id before the caller's block fills the
 * action, the category and other fields.
 */
package app.analytics

import data.DataLayer

interface AnalyticsSink {

  /**
   * Set a property at [name] to analytics related to a [value]. If unsure [value] can be written
   * as a string - stringify it
   */
  fun setUserProperty(name: String, value: String)

  /**
   * Send an [event] to a analytics services.
   *
   * @see [AnalyticsEvent]
   */
  fun sendEvent(event: AnalyticsEvent)

  fun onUserIdChanged(userId: String)

  /**
   * The constructor is private, so events come only from action, and each one carries the
   * TALREREL_ACTION type.
   */
  class AnalyticsEvent private constructor(
    action: EventType
  ) {
    val event = action.event
    /** Parameters sent along with the event. */
    var parameters: MutableMap<String, String> = mutableMapOf()
    val counters: MutableMap<String, Long> = mutableMapOf()

    // Runs before any block passed to action; if the current user has no id, no USER_ID entry is
    // added.
    init {
      DataLayer.shared.currentUser().id()?.let {
        parameters[ActionParameter.USER_ID.actionTextId] = it
      }
    }

    // Passing null removes the key instead of storing a value, so an event can drop an action set
    // earlier.
    fun setAction(action: String?) {
      if (action != null) this.parameters["action"] = action else this.parameters.remove("action")
    }

    fun setCategory(category: String?) {
      if (category != null) this.parameters["category"] = category else this.parameters.remove("category")
    }

    companion object {
      /** Returns an action event filled by [block], ready for the [Analytics.AnalyticsDispatcher]. */
      fun action(block: AnalyticsEvent.() -> Unit) = AnalyticsEvent(EventType.TALREREL_ACTION).apply {
        block()
      }
    }
  }

  enum class ActionName(val analyticsKey: String) {
    CREATE_PROJECT("createProject"),
    DISPLAY_CATEGORY("displayCategory"),
    PRODUCT_SEARCH("productSearch"),
    RATING_BAD("ratingBad"),
    RATING_GOOD("ratingGood"),
    SEND_CART("sendCart"),
    SEND_CART_TO_WEBVIEW("sendCartToWebview"),
    SEND_WEB_FORM("sendWebForm"),
    SEND_QUOTE("sendQuote"),
    SHARE_SCREENSHOT("shareScreenshot"),
    START("start"),
    STORE_FEEDBACK_DECLINED("storeFeedbackDeclined")
  }

  /**
   * These values serve as action strings, as PartEventAction does for ACCESSORY and SHADE.
   */
  enum class ItemKey(val analyticsKey: String) {
    ACCESSORY("accessory"),
    BOOKMARK_ADDED("bookmark_added"),
    BOOKMARK_REMOVED("bookmark_removed"),
    DATASHEET("datasheet"),
    MODE_360("360"),
    MODE_AR("AR"),
    MODE_FREEZE("freeze"),
    MODE_FREEZE_PRECOMPUTED("freezePrecomputed"),
    SHADE("shade"),
    SHARE_SCREENSHOT("shareScreenshot"),
    THEME("theme"),
  }

  /**
   * actionTextId is the parameter name under which the fill helpers store values, such as
   * category_id.
   */
  enum class ActionParameter(val actionTextId: String) {
    CATEGORY_ID("category_id"),
    CATEGORY_REF("category_ref"),
    CATEGORY_NAME("category_name"),
    PRODUCT_ID("product_id"),
    PRODUCT_REF("product_ref"),
    PRODUCT_NAME("product_name"),
    PRODUCT_FAMILY("product_family"),
    PART_ID("part_id"),
    PART_REF("part_ref"),
    PART_NAME("part_name"),
    PART_FAMILY("part_family"),
    USER_ID("user_id"),
  }

  enum class EventType(val event: String) {
    TALREREL_ACTION("inn_action"),
    TALREREL_TIMING("inn_timing"),
  }

  enum class EventSource(val analyticsKey: String) {
    APPLICATION("application"),
    CONFIGURATOR("configurator"),
    PRODUCT("product")
  }

  enum class MarkerlessKey(val analyticsKey: String) {
    MARKERLESS_COMPATIBILITY("markerless"),
  }

  enum class CompatibilityStatus(val analyticsKey: String) {
    SUPPORTED("supported"),
    UNSUPPORTED("unsupported"),
    UNKNOWN("unknown")
  }
}
