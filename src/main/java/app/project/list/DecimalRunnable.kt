package app.project.list

import settings.NumberItem

/** Attaches the number field's listener once its bound value is shown: numbers go to [item]. */
class DecimalRunnable(
    private val holder: SettingsAdapterItem.SettingsViewHolder,
    private val item: NumberItem,
) : Runnable {
    override fun run() {
        holder.decimalEditText!!.setListener(item.listener)
    }
}
