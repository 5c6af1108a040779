package settings

import android.content.Context
import java.math.BigDecimal

/**
 * A decimal field within [bounds]: [reader] gives the stored number, [writer] stores a new one.
 */
class NumberItem(
    context: Context,
    id: Int,
    val label: String,
    val reader: (Context) -> Double,
    val writer: (Context, Double) -> Unit,
    val bounds: Bounds,
) : SettingsItem(id, Type.DECIMAL) {
    /** The number the field shows. */
    var value: BigDecimal? = null

    /** Given to the field: stores each number typed in it. */
    val listener: (Context, BigDecimal) -> Unit = { ctx, newValue ->
        value = newValue
        writer(ctx, newValue.toDouble())
    }

    init {
        bind(context)
    }

    override fun bind(context: Context) {
        value = BigDecimal.valueOf(reader(context))
    }

    /**
     * The field's limits: [precision] decimals, [rounding] integer digits, from [minimum] to
     * [maximum].
     */
    class Bounds(
        val precision: Int,
        val rounding: Int,
        val maximum: BigDecimal,
        val minimum: BigDecimal,
    )
}
