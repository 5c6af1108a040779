package com.talrerel.osmose.android.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.talrerel.osmose.android.sofadreams.R
import webform.WebFormLauncher

/**
 * The retailer's URL parameters web form, opened on the product being sent: the form's link with
 * the query of the [WebFormLauncher.UrlParameters] given as extra.
 */
class WebViewFormActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parameters = intent.getSerializableExtra(PARAMETERS_KEY) as WebFormLauncher.UrlParameters
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
        }
        setContentView(webView)
        // A recreated screen shows the page its web view saved (onSaveInstanceState), else loads it again.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(getString(R.string.web_form_url_parameters_link) + parameters.query)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        const val PARAMETERS_KEY = "WebFormParametersKey"
    }
}
