package process

import app.project.persistence.SendMode
import app.sender.StepCallback
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult

/**
 * Runs one send process step by step: [start] picks the steps of a [SendMode], [nextStep] moves
 * on, and the process ends on [ProcessStep.END]. Its state is saved by the owner under the
 * `...Key` names, which are prefixed with [keyPrefix].
 */
class SenderProcessManager(keyPrefix: String) {
    val storeNameKey = "${keyPrefix}SENDER_STORE_NAME"
    val formResultKey = "${keyPrefix}SENDER_FORM_RESULT"
    val furnitureLinkKey = "${keyPrefix}SENDER_FURNITURE_LINK"
    val stepIndexKey = "${keyPrefix}SENDER_STEP_INDEX"
    val emptyCartOnReturnKey = "${keyPrefix}SENDER_EMPTY_CART_ON_RETURN"

    /** The store picked in the quote form; the mail goes to it. */
    var storeName: String? = null

    /** The customer's answers to the quote form. */
    var formResult: SenderFormResult? = null

    /** What a connector step gave back: the Ecolix quote number, the SPI project link, the WIN quote file name. */
    var quoteResult: String? = null

    /** Same as [quoteResult]: the link [ProcessStep.SPI_OPENING] opens. */
    var furnitureLink: String?
        get() = quoteResult
        set(value) {
            quoteResult = value
        }

    /** Same as [quoteResult]. */
    var quote: String?
        get() = quoteResult
        set(value) {
            quoteResult = value
        }

    /** Index of the current step in the steps of the running process. */
    var stepIndex = 0

    /** True once a mail was sent from the cart, until the user is asked whether to empty it. */
    var emptyCartOnReturn = false

    /** Called when the process is cancelled. */
    var cancelAction: StepCallback? = null

    /** Called when the process reaches [ProcessStep.END]. */
    var endAction: StepCallback? = null

    private var steps: List<ProcessStep> = emptyList()

    /** Starts a new process for [sendMode] and returns its first step. */
    fun start(sendMode: SendMode, cancelAction: StepCallback, endAction: StepCallback): ProcessStep {
        steps = stepsOf(sendMode)
        stepIndex = 0
        storeName = null
        formResult = null
        quoteResult = null
        this.cancelAction = cancelAction
        this.endAction = endAction
        return steps[stepIndex]
    }

    /** Moves to the following step; past the last one (or after a restore) it is [ProcessStep.END]. */
    fun nextStep(): ProcessStep {
        stepIndex++
        return steps.getOrElse(stepIndex) { ProcessStep.END }
    }

    companion object {
        /**
         * The steps of each mode. Forms come first, a connector's result dialog then either ends the
         * process or (SPI) opens the created project; FURNITURE_LINK and CART are handled before any
         * process starts, so they only end.
         */
        fun stepsOf(sendMode: SendMode): List<ProcessStep> = when (sendMode) {
            SendMode.MAIL, SendMode.MAIL_WITH_PDF -> listOf(ProcessStep.SEND_MAIL)
            SendMode.QUOTE_FORM, SendMode.QUOTE_FORM_WITH_PDF -> listOf(ProcessStep.QUOTE_FORM, ProcessStep.SEND_MAIL)
            SendMode.ECOLIX_QUOTE -> listOf(ProcessStep.ECOLIX_CONNECTOR)
            SendMode.SPI_FORM -> listOf(ProcessStep.QUOTE_FORM, ProcessStep.SPI_CONNECTOR, ProcessStep.SPI_OPENING)
            SendMode.WIN_FORM -> listOf(ProcessStep.QUOTE_FORM, ProcessStep.WIN_CONNECTOR)
            SendMode.WEBVIEW_JS_FORM, SendMode.WEBVIEW_JS_FORM_WITH_PHOTO, SendMode.WEBVIEW_JS_CART ->
                listOf(ProcessStep.SEND_TO_WEBVIEW_CART)
            SendMode.WEBVIEW_URL_PARAMETERS_FORM -> listOf(ProcessStep.SEND_TO_WEBVIEW_GET)
            SendMode.PRINT -> listOf(ProcessStep.PRINT_MAIL)
            SendMode.CART, SendMode.FURNITURE_LINK -> emptyList()
        } + ProcessStep.END
    }
}
