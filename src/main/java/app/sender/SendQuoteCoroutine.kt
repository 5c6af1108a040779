/*
 * A suspend action that stores the quote on the sender process manager, then records a send-quote
 * analytics event.
 */
package app.sender

import app.analytics.Analytics
import app.analytics.AnalyticsSink
import process.SenderProcessManager

class SendQuoteCoroutine(
    private val manager: SenderProcessManager,
    private val quote: String
) {
    suspend operator fun invoke() {
        manager.quote = quote
        Analytics.tracker.trackEvent(AnalyticsSink.ActionName.SEND_QUOTE)
    }
}
