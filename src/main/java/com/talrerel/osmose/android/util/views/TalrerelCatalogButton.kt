package com.talrerel.osmose.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat

/**
 * The button of the catalogue's bottom bar: a button whose background, top colour (its text) and
 * icon are tinted.
 */
class TalrerelCatalogButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {

    fun setBackgroundTint(tint: ColorStateList?) {
        ViewCompat.setBackgroundTintList(this, tint)
    }

    /** The colour of what the button shows on top of its background: its text. */
    fun setTopColor(color: ColorStateList?) {
        if (color != null) setTextColor(color)
    }

    fun setDrawableTint(tint: ColorStateList?) {
        TextViewCompat.setCompoundDrawableTintList(this, tint)
    }
}
