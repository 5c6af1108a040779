package app.home.popup

import android.view.View

/**
 * The details popup's item buttons: kind 0 is the infos button (the item's datasheet), kind 1 the
 * visualize button (the item in 3D).
 */
class DetailsClickListener(
    private val listener: PopupDetailsHolder.PopupListener,
    private val item: PopupDetailsHolder.DetailsItem,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> listener.onInfosClick(item)
            else -> listener.onVisualizeClick(item)
        }
    }
}
