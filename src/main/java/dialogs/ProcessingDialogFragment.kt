package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AlertDialog
import java.io.Serializable

/**
 * A connector's dialog, in stages: it asks to confirm, waits while the [quoteSender] processes, then
 * shows the result (or an error). Its texts, the process key and the processing identifier are in
 * the arguments; AutoStartKey skips the confirmation, AutoValidateKey confirms the result at once.
 */
class ProcessingDialogFragment : CartDialog() {

    /** Runs the processing and hears how the dialog ends. */
    interface Listener {
        fun startProcessing(identifier: Any, processingIdentifier: String)
        fun onProcessingCancelled(channel: Any, tag: String)
        fun onResultClosed(channel: Any)
        fun onResultConfirmed(identifier: Any)
    }

    private enum class Stage { CONFIRM, WAITING, RESULT, ERROR }

    /** Runs the processing: the quote sender of the process. */
    var quoteSender: Listener? = null

    /** The key of the process the dialog belongs to. */
    val managerKey: Serializable?
        get() = arguments?.getSerializable("DialogKey")

    private val processingIdentifier: String
        get() = requireArguments().getString("ProcessingIdentifierKey", "")

    private var stage: Stage
        get() = requireArguments().getSerializable(STAGE_KEY) as Stage? ?: Stage.CONFIRM
        set(value) = requireArguments().putSerializable(STAGE_KEY, value)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString(TITLE_KEY))
            .setMessage(" ")
            .setPositiveButton(" ", null)
            .setNegativeButton(" ", null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onPositive() }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { onNegative(dialog) }
            if (savedInstanceState == null && stage == Stage.CONFIRM && requireArguments().getBoolean("AutoStartKey")) {
                start()
            } else {
                render()
            }
        }
        return dialog
    }

    private fun start() {
        stage = Stage.WAITING
        render()
        quoteSender?.startProcessing(managerKey!!, processingIdentifier)
    }

    /** Shows the processing's [message] (HTML); the result is confirmed at once with AutoValidateKey. */
    fun showResult(message: String) {
        requireArguments().putString(MESSAGE_STATE_KEY, message)
        stage = Stage.RESULT
        if (requireArguments().getBoolean("AutoValidateKey")) {
            confirmResult()
        } else {
            render()
        }
    }

    /** Shows that the processing failed with [message]. */
    fun showError(message: String) {
        requireArguments().putString(MESSAGE_STATE_KEY, message)
        stage = Stage.ERROR
        render()
    }

    private fun onPositive() {
        when (stage) {
            Stage.CONFIRM -> start()
            Stage.RESULT -> confirmResult()
            else -> {}
        }
    }

    /** Closed without listeners first, so the dismissal does not cancel the process the result moves on. */
    private fun confirmResult() {
        val listener = quoteSender
        close()
        listener?.onResultConfirmed(managerKey!!)
    }

    private fun onNegative(dialog: DialogInterface) {
        when (stage) {
            Stage.CONFIRM, Stage.WAITING -> {
                onButtonClicked(dialog, DialogInterface.BUTTON_NEGATIVE)
                quoteSender?.onProcessingCancelled(managerKey!!, processingIdentifier)
            }
            // The end step runs before the dismissal, so the dismiss listener finds nothing to cancel.
            Stage.RESULT -> quoteSender?.onResultClosed(managerKey!!)
            Stage.ERROR -> {}
        }
        dismissSafely()
    }

    /** Back or a touch outside does what the negative button does: stops the process while confirming or waiting, ends it on the result. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (stage == Stage.CONFIRM || stage == Stage.WAITING) quoteSender?.onProcessingCancelled(managerKey!!, processingIdentifier)
        else if (stage == Stage.RESULT) quoteSender?.onResultClosed(managerKey!!)
    }

    private fun render() {
        val dialog = dialog as AlertDialog? ?: return
        val args = requireArguments()
        val (message, positive, negative) = when (stage) {
            Stage.CONFIRM -> Triple(args.getString("ConfirmationMessageKey"), args.getString("ConfirmationPositiveKey"), args.getString("ConfirmationNegativeKey"))
            Stage.WAITING -> Triple(args.getString("WaitingMessageKey"), null, args.getString("ConfirmationNegativeKey"))
            Stage.RESULT -> Triple(args.getString(MESSAGE_STATE_KEY), args.getString("RESULT_CONFIRM_KEY"), args.getString("RESULT_CLOSE_KEY"))
            Stage.ERROR -> Triple(args.getString(MESSAGE_STATE_KEY), null, args.getString("RESULT_CLOSE_KEY"))
        }
        // The message is HTML (a bold quote number) with plain line breaks.
        dialog.setMessage(Html.fromHtml((message ?: "").replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
            text = positive
            visibility = if (positive == null) View.GONE else View.VISIBLE
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text = negative
    }

    override fun clearListeners() {
        super.clearListeners()
        quoteSender = null
    }

    companion object {
        private const val STAGE_KEY = "ProcessingStageKey"
        private const val MESSAGE_STATE_KEY = "ProcessingMessageKey"
    }
}
