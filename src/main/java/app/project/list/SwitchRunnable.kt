package app.project.list

import settings.ActionItem

/**
 * Attaches the switch's listener once its bound state is shown: a change runs [item]'s change
 * listener, then reads its state back, as CheckedChangeListener's kind 2 does (excluded with issue
 * 9's lists; hand it that listener when it comes in).
 */
class SwitchRunnable(
    private val holder: SettingsAdapterItem.SettingsViewHolder,
    private val item: ActionItem,
) : Runnable {
    override fun run() {
        holder.switchView!!.setOnCheckedChangeListener { button, checked ->
            item.changeListener(button, checked)
            item.enabled = item.enabledProvider(button.context)
        }
    }
}
