package com.talrerel.osmose.android.util.views

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The app's text field: an AppCompat edit text that keeps one text listener, swapped as a whole.
 */
class TalrerelEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {
    private var editTextListener: TextWatcher? = null

    /** Replaces the listener told of text changes; null leaves the field without one. */
    fun setEditTextListener(listener: TextWatcher?) {
        editTextListener?.let { removeTextChangedListener(it) }
        editTextListener = listener
        listener?.let { addTextChangedListener(it) }
    }
}
