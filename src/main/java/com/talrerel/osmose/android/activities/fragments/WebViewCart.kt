package com.talrerel.osmose.android.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import app.controller.AppController
import app.project.persistence.SendMode
import com.talrerel.osmose.android.sofadreams.R
import app.home.contract.ProjectRecapScreen as SenderController
import holders.ViewHolderBase

/**
 * The retailer's web cart or JS form over the screen: the page reads the products being sent
 * from the sender of the fragment's navigation item, through the "Talrerel" bridge (getTitle), and
 * closes the view with close().
 */
class WebViewCart : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).also { setUpView(it, savedInstanceState) }

    override fun createViewHolder(root: View): ViewHolderBase = CartHolder(root as WebView)

    /** What the page may call. */
    inner class Bridge {
        /** The JSON of the products (and photos) being sent, null when nothing is. */
        @JavascriptInterface
        fun getTitle(): String? =
            (controllerProvider?.getController(navigationItem!!) as SenderController?)?.getTitle()

        @JavascriptInterface
        fun close() {
            activity?.runOnUiThread {
                parentFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_bottom)
                    .remove(this@WebViewCart)
                    .commitAllowingStateLoss()
            }
        }
    }

    private inner class CartHolder(private val webView: WebView) : ViewHolderBase(webView) {
        override fun setUp(savedInstanceState: Bundle?) {
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = WebViewClient()
            webView.addJavascriptInterface(Bridge(), "Talrerel")
            val link = when (AppController.orCreateCachedJson) {
                SendMode.WEBVIEW_JS_CART -> AppController.getCatalogStore().jsCartSettings()
                else -> context.getString(R.string.web_form_js_link)
            }
            link?.takeUnless { it.isBlank() }?.let(webView::loadUrl)
        }
    }
}
