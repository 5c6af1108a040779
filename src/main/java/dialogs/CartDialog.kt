package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import java.io.Serializable

/**
 * A question with a title, a message and up to two buttons, read from the fragment's arguments
 * so that it survives the activity being recreated. Its lambdas do not survive that: the owner
 * sets them again; the [action] does, being kept in the arguments.
 */
open class CartDialog : BaseDialog() {
    /** Told of each button click, with the button (DialogInterface.BUTTON_POSITIVE...). */
    var buttonClickListener: ((DialogInterface, Int) -> Unit)? = null

    /** Same as [buttonClickListener]. */
    var listener: ((DialogInterface, Int) -> Unit)?
        get() = buttonClickListener
        set(value) {
            buttonClickListener = value
        }

    /** Same as [buttonClickListener]. */
    var onButtonClick: ((DialogInterface, Int) -> Unit)?
        get() = buttonClickListener
        set(value) {
            buttonClickListener = value
        }

    /** Told when the dialog is dismissed, by a button or not. */
    var dismissListener: ((DialogInterface) -> Unit)? = null

    /** Run on each button click before [buttonClickListener]; kept in the arguments. */
    var action: ButtonAction?
        get() = arguments?.getSerializable(ACTION_KEY) as ButtonAction?
        set(value) {
            (arguments ?: Bundle().also { arguments = it }).putSerializable(ACTION_KEY, value)
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE_KEY))
            .setMessage(args.getString(MESSAGE_KEY))
        onBuild(builder)
        val clicks = DialogInterface.OnClickListener { dialog, which -> onButtonClicked(dialog, which) }
        args.getString(POSITIVE_KEY)?.let { builder.setPositiveButton(it, clicks) }
        // A cancel button shows the given negative text, or the system's "Cancel".
        val negative = args.getString(NEGATIVE_KEY)
            ?: if (args.getBoolean(CANCEL_BUTTON_KEY)) getString(android.R.string.cancel) else null
        negative?.let { builder.setNegativeButton(it, clicks) }
        return builder.create()
    }

    /** Adds what a subclass shows between the message and the buttons. */
    protected open fun onBuild(builder: AlertDialog.Builder) {}

    /** Runs the [action], then tells the [buttonClickListener]. */
    protected fun onButtonClicked(dialog: DialogInterface, which: Int) {
        action?.onButtonClick(this, which)
        buttonClickListener?.invoke(dialog, which)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }

    override fun clearListeners() {
        super.clearListeners()
        buttonClickListener = null
        dismissListener = null
    }

    /** What a button click does, kept with the dialog when the activity is recreated. */
    interface ButtonAction : Serializable {
        fun onButtonClick(dialog: CartDialog, which: Int)
    }

    companion object {
        const val CANCEL_BUTTON_KEY = "CancelButtonKey"
        const val TITLE_KEY = "TitleKey"
        const val MESSAGE_KEY = "ConfirmationMessageKey"
        const val POSITIVE_KEY = "PositiveTextKey"
        const val NEGATIVE_KEY = "NegativeTextKey"
        private const val ACTION_KEY = "ActionKey"

        /** A dialog with one button, plus a cancel button when [cancelButton]. */
        fun newInstance(cancelButton: Boolean, title: String?, message: String?, positiveText: String?): CartDialog =
            create(cancelButton, title, message, positiveText, null)

        /** A dialog with a positive and a negative button. */
        fun create(
            cancelButton: Boolean,
            title: String?,
            message: String?,
            positiveText: String?,
            negativeText: String?,
        ): CartDialog = CartDialog().apply {
            arguments = buildArguments(cancelButton, title, message, positiveText, negativeText)
        }

        /** The arguments [CartDialog] and its subclasses read. */
        internal fun buildArguments(
            cancelButton: Boolean,
            title: String?,
            message: String?,
            positiveText: String?,
            negativeText: String?,
        ) = Bundle().apply {
            putBoolean(CANCEL_BUTTON_KEY, cancelButton)
            putString(TITLE_KEY, title)
            putString(MESSAGE_KEY, message)
            putString(POSITIVE_KEY, positiveText)
            putString(NEGATIVE_KEY, negativeText)
        }
    }
}
