/*
 * Runs the quote-sending dialog flow for three connectors (Ecolix, SPI and WIN).
 * showProcessingDialog checks connectivity and shows a ProcessingDialogFragment configured for the
 * step. When the dialog calls startProcessing, the matching quote job runs on the IO dispatcher
 * under ConnectorKey.CONNECTOR. On success the code switches to Main and shows the result in the
 * dialog, which it finds again by the connector tag; any throwable goes to handleError. The other
 * dialog callbacks cancel the process, advance it to the manager's next step, or run END. Every
 * callback casts its channel or identifier to ProcessManagerKey, so the dialog must be given that
 * key.
 */
package t4

import app.sender.SendQuoteCoroutine
import app.controller.AppController
import app.controller.AppImplementation as Navigation
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import app.analytics.Analytics
import app.analytics.AnalyticsSink as AnalyticsEvent
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.NetworkType
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.json.ConfigurationSummary
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.ExternalServer
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.api.ApiRequests
import app.api.SpiConnector
import ui.ResourceUtils
import utils.ResourceStrings
import l7.QuoteFactory
import app.cart.export.CartExporter
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPReply
import errors.ErrorMapper
import data.DataLayer
import app.sender.SenderControllerImpl
import app.sender.SenderControllerImpl.DialogTag
import app.sender.SenderControllerImpl.ProcessManagerKey
import dialogs.AlertDialog2
import dialogs.ProcessingDialogFragment
import process.SenderProcessManager as ProcessManager
import process.ProcessStep

/**
 * Holds no state of its own beyond the controller: recap views, the activity and the per-key
 * process managers are all read from SenderControllerImpl each time they are needed.
 */
class SenderQuote(val controller: SenderControllerImpl) :
    ProcessingDialogFragment.Listener {
    override fun onProcessingCancelled(channel: Any, tag: String) {
        // Only the three connector tags have a job to stop; any other tag just cancels the
        // process. The job is cancelled before the process so the work stops first.
        if (tag == ProcessStep.ECOLIX_CONNECTOR.toString() ||
            tag == ProcessStep.SPI_CONNECTOR.toString() ||
            tag == ProcessStep.WIN_CONNECTOR.toString()
        ) {
            this.controller.viewState.cancelJobs(ConnectorKey.CONNECTOR)
        }
        this.controller.cancelProcess(channel as ProcessManagerKey)
    }

    override fun onResultClosed(channel: Any) {
        // Closing the result goes straight to the END step, whereas confirming it follows the
        // manager's nextStep().
        val key: ProcessManagerKey = channel as ProcessManagerKey
        this.controller.runStep(
            ProcessStep.END,
            key
        )
    }

    override fun startProcessing(identifier: Any, processingIdentifier: String) {
        val manager = identifier as ProcessManagerKey
        val manager1: ProcessManager = this.controller.getManager(manager)
        // Every connector job uses the same ConnectorKey.CONNECTOR, which is also the key
        // onProcessingCancelled cancels, so one cancel stops whichever connector is running.
        this.controller.viewState.launchReplacing(ConnectorKey.CONNECTOR, Dispatchers.IO) {
            try {
                when (processingIdentifier) {
                    ProcessStep.ECOLIX_CONNECTOR.toString() -> generateEcolixQuote(
                        manager1
                    )
                    ProcessStep.SPI_CONNECTOR.toString() -> generateSpiQuote(
                        manager1
                    )
                    ProcessStep.WIN_CONNECTOR.toString() -> sendWinQuoteByFtp(
                        manager1
                    )
                    else -> {
                        // An unknown identifier ends the job without calling showingResult or
                        // handleError, so the dialog gets neither a result nor an error from here.
                        return@launchReplacing
                    }
                }
                // Fragment lookup and dialog updates must run on the main thread, so the result is
                // shown back on Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    showingResult(
                        processingIdentifier,
                        manager1,
                        manager
                    )
                }
            } catch (e: Throwable) {
                // Catching Throwable sends every failure to handleError: require failures, casts,
                // FTP errors and the null-result exceptions alike.
                withContext(Dispatchers.Main) { handleError(manager, e) }
            }
        }
    }

    /**
     * Switches the activity to the CART section before updating the dialog. If the dialog is no
     * longer attached under the connector tag, the message is dropped. A null quoteResult is
     * treated as a failure and returns before any message is built.
     */
    @Throws(Throwable::class)
    private fun showingResult(processingIdentifier: String, manager: ProcessManager, key: ProcessManagerKey) {
        getActivity().showSection(Navigation.Section.CART)
        val dialog: ProcessingDialogFragment? =
            getActivity().supportFragmentManager.findFragmentByTag(DialogTag.CONNECTOR.tag(this.controller)) as ProcessingDialogFragment?
        val quoteNumber: String = manager.quoteResult ?: run {
            handleError(
                key,
                NullPointerException("The quote result was not correctly generated.")
            )
            return
        }
        // Only Ecolix shows the quote number, wrapped in bold tags. For example, a quote number Q7
        // gives the generated sentence, a blank line, the quote-number label, then "<b> Q7</b>".
        // The other connectors show a fixed sentence.
        val message =
            if (processingIdentifier == ProcessStep.ECOLIX_CONNECTOR.toString()
            ) StringBuilder(ResourceStrings.getString(getActivity(), R.string.sentence_quote_ecolix_generated))
                .append("\n\n")
                .append(ResourceStrings.getString(getActivity(), R.string.quote_number))
                .append("<b> ")
                .append(quoteNumber)
                .append("</b>")
                .toString()
            else ResourceStrings.getString(getActivity(), R.string.sentence_quote_generated)
        dialog?.showResult(message)
    }

    override fun onResultConfirmed(identifier: Any) {
        // Confirming the result moves the process on to whatever step the manager reports next,
        // for the same key.
        val activityKey: ProcessManagerKey = identifier as ProcessManagerKey
        this.controller.runStep(
            this.controller.getManager(activityKey).nextStep(),
            activityKey
        )
    }

    fun getActivity(): BaseActivity {
        // Throws NullPointerException when the controller has no activity; every UI path in this
        // class goes through this accessor.
        return this.controller.activity!!
    }

    /**
     * Builds a JSON quote from the account's external server credentials, the store code and a
     * summary of all recap configurations, then sends it through ApiRequests. The returned id
     * becomes the process result. The analytics event is tracked only when the id is non-null.
     */
    private suspend fun generateEcolixQuote(manager: ProcessManager) {
        val recapViews = controller.recapViews!!
        // the application has to provide the quote generation
        AppController.getInstance() as QuoteFactory
        val settings = DataLayer.DataLayerInstance.accountInfo()
        val server: ExternalServer? = settings.externalServer()
        val shopCode: String? = settings.storeCode()
        // Both checks throw IllegalArgumentException with the same message, which startProcessing
        // routes to handleError.
        require(!(server == null)) { "No ecolix server. Please check for credentials availability before trying to create a quote." }
        require(!(shopCode == null)) { "No ecolix server. Please check for credentials availability before trying to create a quote." }
        val objectSummary = buildJsonObject {
            put(
                "url",
                (server as ExternalServer).url
            )
            put(
                "login",
                (server as ExternalServer).login
            )
            put(
                "password",
                (server as ExternalServer).password
            )
            put("store_code", shopCode as String)
            // The reference prefix comes from the first recap's project name, or "Project" when
            // there are no recaps or no name. For example, a project named Kitchen at millisecond
            // value 42 gives "Kitchen - 42".
            val firstProjectRecap: ProjectRecapView? = recapViews.firstOrNull()
            val projectName = StringBuilder()
                .append(
                    firstProjectRecap?.project()?.name()
                        ?: "Project"
                )
                .append(" - ")
            put(
                "quote_reference",
                StringBuilder()
                    .append(projectName)
                    .append(System.currentTimeMillis())
                    .toString()
            )
            val parameters =
                ConfigurationSummary.SummaryParameters()
            // Each recap view contributes one (configuration, quantity) pair, in recap order.
            parameters.setConfigurationsWithQuantity(
                recapViews
                    .map { view: ProjectRecapView ->
                        Pair(
                            view
                                .configuration, view.quantity
                        )
                    }
            )
            parameters.includeProductDescriptionForAccessories = true
            // Inside buildJsonObject, this is the JSON builder, so the summary entries are added
            // to the same object as the credentials and reference.
            ConfigurationSummary.summaryOf(
                this,
                parameters
            )
        }
        val summary = objectSummary

        // create quote
        val quoteObject = buildJsonObject {
            // The final payload nests everything under a single key, as {"quote": {url, login,
            // password, store_code, quote_reference, ...summary}}.
            put("quote", summary)
        }
        val datas: String = quoteObject.toString()
        val quoteId: String? = ApiRequests.sendEcolixQuote(
            datas
        )
        // quoteResult is assigned before the null check, so a null id is also stored on the
        // manager before the exception is thrown.
        manager.quoteResult = quoteId
        if (quoteId == null) {
            throw (NullPointerException("The quote id was not correctly generated."))
        }
        Analytics.tracker.trackEvent(
            AnalyticsEvent.ActionName.SEND_QUOTE
        )
    }

    private suspend fun generateSpiQuote(manager: ProcessManager) {
        // generate quote
        val connector = SpiConnector
        val activityContext: BaseActivity = this.getActivity()
        val view: List<ProjectRecapView> = this.controller.recapViews!!
        // An empty SenderFormResult is used when the manager has no form result. A null return
        // from sendProject is not checked here; showingResult reports it as an error.
        val result: SenderFormResult = manager.formResult ?: SenderFormResult()
        val sendProject = connector.sendProject(activityContext, view, result)
        manager.quoteResult = sendProject

        Analytics.tracker.trackEvent(
            AnalyticsEvent.ActionName.SEND_QUOTE
        )
    }

    /**
     * Exports the cart as XML, plus an optional project photo, and uploads both by FTP with the
     * account's external server credentials. The photo is uploaded before the XML. Any refused
     * connection, failed login or failed upload throws, and the finally block still disconnects.
     */
    @Throws(IOException::class)
    private suspend fun sendWinQuoteByFtp(manager: ProcessManager) {
        val recapViews: List<ProjectRecapView> = this.controller.recapViews!!
        // Get Customer form result for quote generation
        val formResult: SenderFormResult = manager.formResult ?: SenderFormResult()
        // the application has to provide the quote generation
        AppController.getInstance() as QuoteFactory
        // May be null, in which case no photo is uploaded.
        val localPhotoPath: String? = ProjectRecapView.extractSingleProjectPhoto(recapViews)
        val exporter = CartExporter(
            formResult,
            localPhotoPath
        )
        // Rows are appended once per recap view, in list order.
        for (view in recapViews) {
            exporter.appendRows(view)
        }
        // Uses the same external server entry as the Ecolix connector; a missing one throws
        // IllegalStateException.
        val ftpServer: ExternalServer =
            DataLayer.DataLayerInstance.accountInfo().externalServer()
                ?: throw IllegalStateException("No ftp server to use")
        val photoPath: String = exporter.photoFileName()
        val xmlPath: String = exporter.cartFileName()
        val xmlContent: String = exporter.output().toString()
        val host: String = ftpServer.url
        val username: String = ftpServer.login
        val password: String = ftpServer.password
        val ftp = FTPClient()
        try {
            ftp.connect(host)
            // A connect call that returns can still carry a refusal, so the reply code is checked
            // before logging in.
            if (!FTPReply.isPositiveCompletion(ftp.replyCode)) {
                ftp.disconnect()
                throw IllegalStateException("FTP server refused connection.")
            }
            // A false login result means rejected credentials; the code logs out, throws, and
            // leaves disconnecting to the finally block.
            if (!ftp.login(username, password)) {
                ftp.logout()
                throw IllegalStateException("Cannot connect to ftp, wrong credentials")
            }
            ftp.enterRemotePassiveMode()
            ftp.enterLocalPassiveMode()
            // Binary mode sends the photo and the UTF-8 XML bytes unchanged.
            ftp.setFileType(FTP.BINARY_FILE_TYPE)
            if (localPhotoPath != null) {
                // use closes the file stream even when storeFile fails and the exception is
                // thrown.
                FileInputStream(File(localPhotoPath)).use { stream ->
                    if (!ftp.storeFile(photoPath, stream)) {
                        throw IllegalStateException("Cannot send photo to ftp.")
                    }
                }
            }
            ByteArrayInputStream(xmlContent.toByteArray(Charsets.UTF_8)).use { stream ->
                if (!ftp.storeFile(xmlPath, stream)) {
                    throw IllegalStateException("Cannot send quote to ftp.")
                }
            }
            ftp.logout()
        } finally {
            // Errors while disconnecting are ignored so they never replace an earlier exception
            // from the try block.
            if (ftp.isConnected) {
                try {
                    ftp.disconnect()
                } catch (e: IOException) {
                    // do nothing
                }
            }
        }

        // the sent quote file name becomes the process result, and the sent quote is tracked
        withContext(Dispatchers.Main) {
            SendQuoteCoroutine(manager, xmlPath)()
        }
    }

    /**
     * Reports a failure in two places: the connector dialog shows the generic failure sentence if
     * it is attached, and the activity shows the message mapped from the throwable. The process is
     * cancelled between the two.
     */
    private fun handleError(manager: ProcessManagerKey, e: Throwable) {
        val processing: ProcessingDialogFragment? =
            getActivity().supportFragmentManager.findFragmentByTag(DialogTag.CONNECTOR.tag(this.controller)) as ProcessingDialogFragment?
        processing?.showError(
            ResourceStrings.getString(
                this.getActivity(),
                R.string.sentence_quote_fail
            )
        )

        this.controller.cancelProcess(manager)
        val resId: Int = ErrorMapper.map(e).messageRes
        val activity = getActivity()
        activity.displayError(resId)
    }

    /**
     * Shows the connector dialog only when a network is available; otherwise it shows an info
     * alert under a separate tag. The dialog's title, buttons and auto flags depend on the step.
     */
    fun showProcessingDialog(
        manager: ProcessManagerKey,
        processStep: ProcessStep
    ) {
        val title: Int
        when (processStep) {
            ProcessStep.ECOLIX_CONNECTOR -> title =
                R.string.quote_ecolix
            else -> title = R.string.quote
        }
        val applicationContext: Context =
            getActivity()
        val result: NetworkType
        val manager1 =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 23 and later: no active network, or no INTERNET capability, gives NO_NETWORK.
        // Missing capabilities gives OTHER, and a metered network gives MOBILE_CONNECTION. Older
        // versions use the legacy NetworkInfo connected state and type. Only NO_NETWORK changes
        // behaviour here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities: NetworkCapabilities?
            val activeNetwork: Network? = manager1.activeNetwork
            if (activeNetwork == null) {
                result = NetworkType.NO_NETWORK
            } else {
                networkCapabilities = manager1.getNetworkCapabilities(activeNetwork)
                if (networkCapabilities == null) {
                    result = NetworkType.OTHER
                } else if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    result = NetworkType.NO_NETWORK
                } else {
                    result = if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) NetworkType.MOBILE_CONNECTION else NetworkType.OTHER
                }
            }
        } else {
            val activeNetworkInfo =
                (applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            result =
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) (if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) NetworkType.MOBILE_CONNECTION else NetworkType.OTHER) else NetworkType.NO_NETWORK
        }
        if (result != NetworkType.NO_NETWORK) {
            val openQuote: Int?
            when (processStep) {
                // Ecolix and WIN get no confirm label; the others get the open-quote label. It is
                // added to the bundle only when present.
                ProcessStep.ECOLIX_CONNECTOR, ProcessStep.WIN_CONNECTOR -> openQuote =
                    null

                else -> openQuote =
                    R.string.open_quote
            }
            val quoteOk: Int
            quoteOk = when (processStep) {
                ProcessStep.ECOLIX_CONNECTOR -> R.string.ok
                else -> R.string.close
            }
            val typeName: String = processStep.toString()
            val titleValue: String = ResourceUtils.stringFor(this.controller, title)
            val confirmQuery: String =
                ResourceUtils.stringFor(this.controller, R.string.request_quote)
            val confirmPositive: String =
                ResourceUtils.stringFor(this.controller, R.string.generate_quote)
            val confirmNegative: String =
                ResourceUtils.stringFor(this.controller, android.R.string.cancel)
            val wait: String = ResourceUtils.stringFor(this.controller, R.string.processing)
            val result: String = ResourceUtils.stringFor(this.controller, quoteOk)
            val resultOk: String? = if (openQuote == null) null else ResourceUtils.stringFor(
                this.controller,
                openQuote as Int
            )
            // SPI and WIN auto-start and only SPI auto-validates; Ecolix sets neither flag.
            val autoStart =
                processStep == ProcessStep.SPI_CONNECTOR || processStep == ProcessStep.WIN_CONNECTOR
            val autoValidate = processStep == ProcessStep.SPI_CONNECTOR
            val dialog = ProcessingDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("DialogKey", manager)
            bundle.putString("TitleKey", titleValue)
            bundle.putString("ConfirmationMessageKey", confirmQuery)
            bundle.putString("ConfirmationPositiveKey", confirmPositive)
            bundle.putString("ConfirmationNegativeKey", confirmNegative)
            bundle.putString("WaitingMessageKey", wait)
            bundle.putString("RESULT_CLOSE_KEY", result)
            if (resultOk != null) {
                bundle.putString("RESULT_CONFIRM_KEY", resultOk)
            }
            // Stores the step's toString(), the same strings that startProcessing and
            // onProcessingCancelled compare against.
            bundle.putString("ProcessingIdentifierKey", typeName)
            bundle.putBoolean("AutoStartKey", autoStart)
            bundle.putBoolean("AutoValidateKey", autoValidate)
            dialog.arguments = bundle
            // Listeners and quoteSender are attached before show so that the dialog's callbacks
            // reach this instance and the controller.
            this.controller.attachListeners(dialog, manager)
            dialog.quoteSender = this
            dialog.show(
                getActivity().supportFragmentManager,
                DialogTag.CONNECTOR.tag(this.controller)
            )
        } else {
            AlertDialog2.newInstance(
                ResourceUtils.stringFor(this.controller, title),
                ResourceUtils.stringFor(this.controller, R.string.sender_connector_no_network_message),
                ResourceUtils.stringFor(this.controller, android.R.string.ok)
            ).show(
                getActivity().supportFragmentManager,
                DialogTag.CONNECTOR_INFO.tag(this.controller)
            )
        }
    }

    /**
     * The single key shared by the connector job launch and its cancellation.
     */
    enum class ConnectorKey {
        CONNECTOR
    }
}
