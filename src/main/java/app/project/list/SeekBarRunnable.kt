package app.project.list

import settings.SeekBarView

/** Attaches the slider's listener once its bound position is shown. */
class SeekBarRunnable(
    private val holder: SettingsAdapterItem.SettingsViewHolder,
    private val item: SeekBarView,
) : Runnable {
    override fun run() {
        holder.slider!!.setOnSeekBarChangeListener(item.seekBarListener)
    }
}
