package settings

import android.content.Context
import android.widget.SeekBar

/**
 * A slider from [minimum] to [maximum] by [step], its value shown with [precision] decimals:
 * [reader] gives the stored value, [listener] is told of each value the user picks.
 */
class SeekBarView(
    context: Context,
    id: Int,
    val label: String,
    val minimum: Double,
    val maximum: Double,
    val step: Double,
    val precision: Int,
    val reader: (Context) -> Double,
    val listener: (SeekBarView, Double) -> Unit,
) : SettingsItem(id, Type.SLIDER) {
    /** The value the slider shows. */
    var value: Double = reader(context)

    /** Set on the slider once its position is shown; the bar's progress counts steps from [minimum]. */
    val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) moveTo(minimum + progress * step)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /** Takes [newValue], kept within [minimum]..[maximum], and tells the listener. */
    fun moveTo(newValue: Double) {
        value = newValue.coerceIn(minimum, maximum)
        listener(this, value)
    }

    override fun bind(context: Context) {
        value = reader(context)
    }
}
