/*
 * Works out once whether direct sending is on and which send modes apply, then keeps each answer
 * in a field for the object's lifetime, so later calls ignore the context they are given. The mail
 * and send modes both start from the style, so a disabled style leaves both null. Each mode has a
 * separate flag because null is itself a valid cached answer.
 */
package com.talrerel.osmose.android.util

import android.content.Context
import com.talrerel.osmose.android.sofadreams.R
import app.controller.AppController
import platform.ResourceKeys.resolve as resolveInteger
import app.project.persistence.SendMode

internal object DirectSenderStyle {

    private var cachedStyle: SenderStyle? = null
    private var cachedMailMode: SendMode? = null
    private var hasCachedMailMode: Boolean = false
    private var cachedSendMode: SendMode? = null
    private var hasCachedSendMode: Boolean = false

    enum class SenderStyle { DISABLED, ENABLED }

    /**
     * The first result is cached, so later calls never read resources again.
     */
    fun resolveStyle(context: Context): SenderStyle {
        val cached = cachedStyle
        if (cached != null) return cached

        // When two keys resolve to the same value, mapKeys keeps the later entry, so DISABLED wins
        // such a tie. A value matching neither key also gives DISABLED.
        val options = LinkedHashMap<Int, SenderStyle>()
        options[R.integer.direct_sender_style_enabled] = SenderStyle.ENABLED
        options[R.integer.direct_sender_style_disabled] = SenderStyle.DISABLED
        val resources = context.resources
        val styleValue = resources.getInteger(R.integer.direct_sender_style_value)
        // Option keys are integer resources: match them by their configured values.
        val style = options.mapKeys { resolveInteger(it.key, resources) }[styleValue] ?: SenderStyle.DISABLED

        cachedStyle = style
        return style
    }

    /**
     * With checkAvailability false, only the configured style decides, and the current mode's
     * prerequisites in QuoteLabels are not checked.
     */
    fun isDirectSendEnabled(context: Context, checkAvailability: Boolean = true): Boolean {
        val style = resolveStyle(context)
        if (style == SenderStyle.DISABLED) return false
        if (checkAvailability) return QuoteLabels.isSendAvailable(context)
        return true
    }

    fun resolveMailMode(context: Context): SendMode? {
        if (hasCachedMailMode) return cachedMailMode

        val mode: SendMode? = if (resolveStyle(context) == SenderStyle.DISABLED) {
            null
        } else {
            // MAIL is chosen when the cached mode enables mail; otherwise that cached mode is
            // returned as it is.
            AppController.orCreateCachedJson.let { if (it.enableMail()) SendMode.MAIL else it }
        }

        cachedMailMode = mode
        hasCachedMailMode = true
        return mode
    }

    fun resolveSendMode(context: Context): SendMode? {
        if (hasCachedSendMode) return cachedSendMode

        val sendMode = run {
            val mailMode = resolveMailMode(context)
            // A null mail mode gives null here; otherwise the cached mode is returned only when it
            // enables mail.
            val jsonMode = mailMode?.let { AppController.orCreateCachedJson.let { json -> if (json.enableMail()) json else null } }
            jsonMode
        }

        cachedSendMode = sendMode

        hasCachedSendMode = true
        return sendMode
    }
}
