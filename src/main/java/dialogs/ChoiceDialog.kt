package dialogs

/** A yes-or-no question: the positive button, and a cancel button when asked for. */
class ChoiceDialog : CartDialog() {
    companion object {
        fun newInstance(cancelButton: Boolean, title: String?, message: String?, positiveText: String?): ChoiceDialog =
            ChoiceDialog().apply { arguments = buildArguments(cancelButton, title, message, positiveText, null) }
    }
}
