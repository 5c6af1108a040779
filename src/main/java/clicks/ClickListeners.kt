package clicks

import android.view.View
import com.talrerel.osmose.android.util.AnimationKind
import utils.ViewAnimator

/** Click listeners shared by several views. */
object ClickListeners {
    /** Closes the panel the clicked button sits in: the panel fades out. */
    @JvmField
    val dismiss = View.OnClickListener { button ->
        val panel = button.parent as? View ?: return@OnClickListener
        ViewAnimator.animate(panel, AnimationKind.ALPHA_OUT).start()
    }
}
