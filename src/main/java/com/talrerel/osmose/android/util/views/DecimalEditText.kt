package com.talrerel.osmose.android.util.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A field for a decimal number with at most `rounding` integer digits and `precision` decimals,
 * between a minimum and a maximum ([configure]). Each number typed within them goes to the
 * listener; one outside them shows an error instead.
 */
class DecimalEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {
    private var listener: ((Context, BigDecimal) -> Unit)? = null
    private var minimum: BigDecimal = BigDecimal.ZERO
    private var maximum: BigDecimal = BigDecimal.ZERO
    private var precision = 0
    private var rounding = 0

    /** The number shown, at the field's precision. */
    var value: BigDecimal
        get() = text.toString().toBigDecimalOrNull() ?: minimum
        set(number) = setText(number.setScale(precision, RoundingMode.HALF_UP).toPlainString())

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) = onNumberTyped(s.toString())
        })
    }

    /** Sets the limits the typed numbers are checked against. */
    fun configure(minimum: BigDecimal, maximum: BigDecimal, precision: Int, rounding: Int) {
        this.minimum = minimum
        this.maximum = maximum
        this.precision = precision
        this.rounding = rounding
        inputType = InputType.TYPE_CLASS_NUMBER or
            (if (precision > 0) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0) or
            (if (minimum.signum() < 0) InputType.TYPE_NUMBER_FLAG_SIGNED else 0)
    }

    /** Replaces the listener told of each valid number; null leaves the field without one. */
    fun setListener(listener: ((Context, BigDecimal) -> Unit)?) {
        this.listener = listener
    }

    private fun onNumberTyped(text: String) {
        val number = text.toBigDecimalOrNull()
        if (number == null || !fits(number)) {
            error = "${minimum.toPlainString()} – ${maximum.toPlainString()}"
            return
        }
        error = null
        listener?.invoke(context, number)
    }

    private fun fits(number: BigDecimal): Boolean {
        val integerDigits = number.abs().toBigInteger().toString().length
        return number.scale() <= precision && integerDigits <= rounding && number in minimum..maximum
    }
}
