package com.talrerel.osmose.android.util.views

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows a plain string as HTML: the recap's rows, whose texts RecapAdapter sets
 * with the model's bold labels (`<b>`) and `<br/>` between lines.
 */
class HtmlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(if (text is String) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) else text, type)
    }
}
