package toggles

import android.view.View
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container

/** The chooser panel's tools opener: opens the shade tools, or closes them when open. */
class ToolsOpenerClickListener(private val holder: Chooser_Container.ChooserViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.setToolsOpen(!holder.toolsOpened)
    }
}
