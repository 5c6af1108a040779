package com.talrerel.osmose.android.util.views

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Makes the labelled text fields of the app's forms.
 */
object TextFieldFactory {
    /** A form's field: its view (label and box) and its text box, which offers suggestions when given an adapter. */
    class TextField(private val view: View, private val editText: AutoCompleteTextView) {
        fun view(): View = view

        fun editText(): AutoCompleteTextView = editText
    }

    /**
     * A field labelled [label], made for [parent] (not added to it), with [icon] at the start of
     * its box; each of [focusListeners] is told when the box gains or loses the focus.
     */
    fun create(
        parent: ViewGroup,
        label: String,
        icon: Drawable?,
        vararg focusListeners: View.OnFocusChangeListener,
    ): TextField {
        val context = parent.context
        val box = AutoCompleteTextView(context).apply {
            hint = label
            setSingleLine()
            threshold = 1
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            setOnFocusChangeListener { view, hasFocus -> focusListeners.forEach { it.onFocusChange(view, hasFocus) } }
        }
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = label })
            addView(box)
        }
        return TextField(view, box)
    }
}
