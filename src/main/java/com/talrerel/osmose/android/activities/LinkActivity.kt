package com.talrerel.osmose.android.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the page of a link (the intent's data) in a web view; a link opened from the app's own
 * pages carries the internal opening extra.
 */
class LinkActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        externalLink = !intent.getBooleanExtra(INTERNAL_OPENING_KEY, false)
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
        }
        setContentView(webView)
        // A recreated screen shows the page its web view saved (onSaveInstanceState), else loads it again.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            intent.data?.let { webView.loadUrl(it.toString()) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    companion object {
        const val INTERNAL_OPENING_KEY = "LinkInternalOpeningKey"

        /** Whether the link being shown came from outside the app. */
        private var externalLink = false

        @JvmStatic
        fun setExternalLink(external: Boolean) {
            externalLink = external
        }

        /** Hands the extras the parent was started with on to [intent]. */
        @JvmStatic
        fun forwardExtras(parent: Activity, intent: Intent) {
            parent.intent?.extras?.let { intent.putExtras(it) }
        }
    }
}
