/*
 * Maps a send mode and a label key to a string resource, and checks whether the app's current send
 * mode has what it needs to send. Button labels also depend on a model configuration flag. Only
 * the BUTTON branch and the SEND branch list every send mode, so adding a SendMode constant forces
 * a choice in each of them. isSendAvailable reads the mode from AppController and is used by
 * DirectSenderStyle when it checks availability.
 */
package com.talrerel.osmose.android.util

import android.content.Context
import androidx.annotation.StringRes
import catalog.CatalogStore
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import app.controller.AppController
import data.DataLayer
import utils.ResourceStrings.getString as string
import app.project.persistence.SendMode

internal object QuoteLabels {

    /**
     * Looks up the resource id first, then loads the text through the shared string helper.
     */
    fun getLabelText(context: Context, version: SendMode, key: QuoteLabelKey): String = string(context, getLabelResId(version, key))

    @StringRes
    fun getLabelResId(version: SendMode, key: QuoteLabelKey): Int {
        // Shared by the four web-form modes in the SEND branch.
        val requestTextId = R.string.request_quote
        return when (key) {
            QuoteLabelKey.BUTTON -> {
                when {
                    // With the flag on, every mode gets a purpose-specific button label, for
                    // example MAIL gives email and CART gives cart.
                    ModelConfiguration.isDirectSendWithoutRecapEnabled -> when (version) {
                        SendMode.MAIL, SendMode.MAIL_WITH_PDF, SendMode.QUOTE_FORM_WITH_PDF -> R.string.email

                        SendMode.ECOLIX_QUOTE,
                        SendMode.QUOTE_FORM,
                        SendMode.WEBVIEW_JS_FORM,
                        SendMode.WEBVIEW_JS_FORM_WITH_PHOTO,
                        SendMode.SPI_FORM,
                        SendMode.WIN_FORM,
                        SendMode.WEBVIEW_URL_PARAMETERS_FORM,
                        -> R.string.quote

                        SendMode.PRINT -> R.string.print

                        SendMode.CART -> R.string.cart

                        SendMode.WEBVIEW_JS_CART -> R.string.buy

                        SendMode.FURNITURE_LINK -> R.string.website
                    }

                    else -> when (version) {
                        // With the flag off, only these three modes keep their own label; any
                        // other mode, for example MAIL, shows the generic send text.
                        SendMode.WIN_FORM -> R.string.quote

                        SendMode.PRINT -> R.string.print

                        SendMode.WEBVIEW_JS_CART -> R.string.buy

                        else -> R.string.gamepad_send
                    }
                }
            }

            QuoteLabelKey.SEND -> when (version) {
                // QUOTE_FORM shares the mail wording with the mail modes here, although its button
                // label is quote.
                SendMode.MAIL, SendMode.MAIL_WITH_PDF, SendMode.QUOTE_FORM_WITH_PDF, SendMode.QUOTE_FORM -> R.string.send_by_mail

                SendMode.ECOLIX_QUOTE -> R.string.generate_quote

                SendMode.WEBVIEW_JS_FORM,
                SendMode.WEBVIEW_JS_FORM_WITH_PHOTO,
                SendMode.SPI_FORM,
                SendMode.WEBVIEW_URL_PARAMETERS_FORM,
                -> requestTextId

                SendMode.WIN_FORM -> R.string.generate_quote

                SendMode.PRINT -> R.string.print

                SendMode.CART -> R.string.add_to_cart

                SendMode.WEBVIEW_JS_CART -> R.string.buy

                SendMode.FURNITURE_LINK -> R.string.see_on_website
            }

            // Only the two form modes that report a failed quote get that sentence; every other
            // mode asks for a connection.
            QuoteLabelKey.NO_NETOWRK_TITLE -> when (version) {
                SendMode.SPI_FORM -> R.string.sentence_quote_fail
                SendMode.WIN_FORM -> R.string.sentence_quote_fail

                else -> R.string.connection_required
            }
        }
    }

    /**
     * Returns false at the first missing prerequisite and true otherwise; modes with empty
     * branches need nothing.
     */
    fun isSendAvailable(context: Context): Boolean {
        when (AppController.orCreateCachedJson) {
            SendMode.QUOTE_FORM -> {}

            SendMode.ECOLIX_QUOTE -> {
                // An account needs both a login and a token to send a quote.
                val quoteInfo = DataLayer.DataLayerInstance.accountInfo()
                if (quoteInfo.login() == null ||
                    quoteInfo.token() == null
                ) {
                    return false
                }
            }

            SendMode.MAIL -> {}

            SendMode.WIN_FORM -> {
                val brandInfo = DataLayer.DataLayerInstance.accountInfo()
                // The login is checked before loadUserInfo, so user info is loaded only when a
                // login exists; after that, the site code and the token must both be present.
                if (brandInfo.login() == null) {
                    return false
                }
                brandInfo.loadUserInfo()
                if (brandInfo.userInfo?.siteCode == null ||
                    brandInfo.token() == null
                ) {
                    return false
                }
            }

            SendMode.SPI_FORM -> {}

            // Requires a configured web form link
            SendMode.WEBVIEW_JS_FORM, SendMode.WEBVIEW_JS_FORM_WITH_PHOTO ->
                if (string(context, R.string.web_form_js_link).isBlank()) return false

            SendMode.WEBVIEW_URL_PARAMETERS_FORM -> {}

            SendMode.MAIL_WITH_PDF,
            SendMode.QUOTE_FORM_WITH_PDF,
            -> {}

            SendMode.CART -> {}

            // The catalog store is cast to CatalogStore, and the cast throws if the store has
            // another type; null cart settings block sending.
            SendMode.WEBVIEW_JS_CART ->
                if ((AppController.getCatalogStore() as CatalogStore).jsCartSettings() == null) {
                    return false
                }

            SendMode.PRINT -> {}

            SendMode.FURNITURE_LINK -> {}
        }
        return true
    }

    /**
     * BUTTON gives the send button text, SEND gives the send action text, and NO_NETOWRK_TITLE
     * gives the text shown without a network.
     */
    internal enum class QuoteLabelKey { BUTTON, NO_NETOWRK_TITLE, SEND }
}
