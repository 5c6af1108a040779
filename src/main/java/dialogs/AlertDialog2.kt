package dialogs

/** A message with one button that closes it. */
class AlertDialog2 : CartDialog() {
    companion object {
        fun create(title: String?, message: String?, positiveText: String?): AlertDialog2 =
            AlertDialog2().apply { arguments = buildArguments(false, title, message, positiveText, null) }

        /** Same as [create]. */
        fun newInstance(title: String?, message: String?, positiveText: String?): AlertDialog2 =
            create(title, message, positiveText)
    }
}
