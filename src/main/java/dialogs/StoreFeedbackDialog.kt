package dialogs

import androidx.appcompat.app.AlertDialog

/**
 * The store's feedback question: a [CartDialog] with a third, neutral answer (NeutralTextKey) and the
 * page its positive answer opens (UrlKey), read by its action.
 */
class StoreFeedbackDialog : CartDialog() {
    /** The page the positive answer opens. */
    val url: String?
        get() = arguments?.getString(URL_KEY)

    override fun onBuild(builder: AlertDialog.Builder) {
        requireArguments().getString(NEUTRAL_KEY)?.let { text ->
            builder.setNeutralButton(text) { dialog, which -> onButtonClicked(dialog, which) }
        }
    }

    companion object {
        const val NEUTRAL_KEY = "NeutralTextKey"
        const val URL_KEY = "UrlKey"
    }
}
