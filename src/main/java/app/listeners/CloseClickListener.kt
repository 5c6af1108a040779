package app.listeners

import android.view.View
import app.home.popup.PopupDetailsHolder

/** The details popup's close button: tells the popup's listener the user closed it. */
class CloseClickListener(private val listener: PopupDetailsHolder.PopupListener) : View.OnClickListener {
    override fun onClick(view: View) {
        listener.onCloseClick()
    }
}
