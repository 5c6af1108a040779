package app.project.list

import android.view.View

/** A tap on a switch row's label turns the switch over. */
class SwitchListener(private val holder: SettingsAdapterItem.SettingsViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.switchView!!.toggle()
    }
}
