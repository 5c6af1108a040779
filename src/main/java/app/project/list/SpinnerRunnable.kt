package app.project.list

import settings.SpinnerItem

/** Attaches the list's listener once its bound selection is shown: picks go to [item]'s listener. */
class SpinnerRunnable(
    private val holder: SettingsAdapterItem.SettingsViewHolder,
    private val item: SpinnerItem,
) : Runnable {
    override fun run() {
        holder.spinner!!.onItemSelectedListener = item.selectionListener
    }
}
