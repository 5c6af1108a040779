package dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog

/** The app's rating prompt: a rating bar, with a cancel button when its arguments ask one (CancelButtonKey). */
class RatingDialog : BaseDialog() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setView(RatingBar(requireContext()))
        if (requireArguments().getBoolean(CartDialog.CANCEL_BUTTON_KEY)) {
            builder.setNegativeButton(android.R.string.cancel, null)
        }
        return builder.create()
    }
}
