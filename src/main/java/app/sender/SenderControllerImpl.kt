/*
 * Sends project recaps through one of two step-by-step processes, one for cart sends and one for
 * direct sends, each held by its own SenderProcessManager under a ProcessManagerKey. An entry
 * method checks network and price preconditions, asks the manager for its first step and hands it
 * to runStep. runStep turns each ProcessStep into a dialog, a print, a PDF and mail intent, a
 * processing dialog, a web form or a web view. Dialog listeners and mail callbacks call back into
 * submitForm, advanceStep or runStep(manager.nextStep()) until END or cancelProcess. Dialogs are
 * found again by their prefixed DialogTag so that onStart can reattach listeners and release can
 * dismiss them.
 */
package app.sender

import app.analytics.Analytics
import app.analytics.AnalyticsSink
import app.analytics.GeneralAnalytics
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import com.google.common.base.Joiner
import com.talrerel.osmose.android.activities.WebViewFormActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode
import com.talrerel.osmose.android.activities.fragments.WebViewCart
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.TalrerelFileProvider
import com.talrerel.osmose.android.util.NetworkType
import com.talrerel.osmose.android.util.QuoteLabels
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.runtime.views.project.RecapViewsByProject
import app.home.contract.NavigationController
import app.home.contract.ProjectRecapScreen as SenderController
import app.controller.AppController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import dialogs.AlertDialog2
import dialogs.CartDialog
import dialogs.ChoiceDialog
import dialogs.PasswordDialogFragment
import dialogs.PhoneAndStoreDialog
import dialogs.ProcessingDialogFragment
import app.download.CancelAllJobs
import app.download.DisposableRegistry
import app.download.ScopedJobs
import errors.ErrorMapper
import json.JsonBuilder
import listener.SenderDialogListener
import listener.SenderLifecycle
import mail.generation.MailGeneration
import mail.generation.ProjectMapper
import app.callbacks2.BaseNavigationFragment
import pdf.PdfGenerator
import app.project.persistence.SendMode
import process.SenderProcessManager
import process.ProcessStep
import resources.EmailSender
import resources.FurnitureLinkOpener
import resources.OutputFiles
import resources.getString
import app.preferences.AppPreferences as Settings
import utils.StringUtils as TextFormat
import t4.SenderQuote as QuoteSender
import platform.ResourceKeys.resolve as resolveInteger
import webform.ProductSerializer
import webform.WebFormLauncher
import webform.WebFormLauncherImpl
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates

/**
 * Manages the flows of sending project recaps.
 *
 *   - 2 types of process (see [ProcessManagerKey]), each run step by step by its own [SenderProcessManager].
 *   - [SenderProcessManager.endAction] is called at the end of a process,
 *     [SenderProcessManager.cancelAction] when it is cancelled ([cancelProcess]).
 *   - The state of every process is saved in and restored from the fragment state.
 *   - The "empty cart" dialog is opened from [onStart] & [onResume] when a mail was sent from the cart.
 */
class SenderControllerImpl(navigationItem: NavigationController.NavigationItem)
        : BaseNavigationFragment(navigationItem), SenderController, SenderDialogListener, SenderLifecycle {

    /**
     * Routes connector steps to processing dialogs; onStart gives it to a restored processing
     * dialog as its quoteSender.
     */
    private val stepRouter = QuoteSender(this)
    /**
     * Holds disposables such as the cart removal registered by the empty-cart dialog; release()
     * disposes all of them.
     */
    private val dispatcher = DisposableRegistry()
    /**
     * Jobs run on the IO dispatcher; release() cancels them all through CancelAllJobs.
     */
    internal val viewState = ScopedJobs(CoroutineScope(Dispatchers.IO))
    /**
     * Filled once in showFragment with one manager per ProcessManagerKey. Save, restore, flag
     * checks and clearing iterate over it, so they do nothing before that first fill.
     */
    private val processManagers: MutableMap<ProcessManagerKey, SenderProcessManager> = LinkedHashMap()

    /**
     * Container id used by the SEND_TO_WEBVIEW_CART step; reading it before showFragment sets it
     * throws IllegalStateException.
     */
    private var layoutIdForViews: Int by Delegates.notNull()
    /**
     * Set by checkPreconditions even when a check then fails; getTitle, buildMailData and the web
     * form step read it.
     */
    internal var recapViews: List<ProjectRecapView>? = null
    /**
     * Controller-level result given through showSenderFormResult; while it is non-null, the
     * QUOTE_FORM step submits it instead of showing the phone and store dialog.
     */
    private var formResult: SenderFormResult? = null

    /** The host's destroy releases the sender: its pending work ends with the screen. */
    override fun dispose() = release()

    /** Cancels the pending work and dismisses every sender dialog still shown. */
    override fun release() {
        // Disposing first stops a pending cart removal before the jobs are cancelled.
        dispatcher.disposeAll()
        ScopedJobs.runWithJobs(viewState, CancelAllJobs)
        // Each tag is looked up under this controller's prefix, so only this sender's dialogs are
        // dismissed.
        for (dialogTag in DialogTag.values()) {
            (activity!!.supportFragmentManager
                    .findFragmentByTag(dialogTag.tag(this)) as CartDialog?)?.dismissSafely()
        }
    }

    /**
     * Each manager writes its own keys, their names prefixed with its process; restore reads them
     * back into the same manager.
     */
    override fun onSaveState(bundle: Bundle) {
        // The base state is written before the manager keys, and restore reads in the same order.
        super.onSaveState(bundle)
        for (manager in processManagers.values) {
            manager.run {
                // Null values are not written; restore then reads the missing keys back as null.
                storeName?.let { bundle.putString(storeNameKey, it) }
                formResult?.let { bundle.putSerializable(formResultKey, it) }
                furnitureLink?.let { bundle.putString(furnitureLinkKey, it) }
                // stepIndex is always written, so a restored process resumes at the step it had
                // reached.
                bundle.putInt(stepIndexKey, stepIndex)
                bundle.putBoolean(emptyCartOnReturnKey, emptyCartOnReturn)
            }
        }
    }

    /**
     * Restores only into managers that already exist; if showFragment has not filled the map yet,
     * the bundle is ignored.
     */
    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        if (bundle != null) {
            for (manager in processManagers.values) {
                manager.run {
                    // Null defaults mirror the keys that onSaveState skipped for null values.
                    storeName = bundle.getString(storeNameKey, null)
                    formResult = bundle.getSerializable(formResultKey) as SenderFormResult?
                    furnitureLink = bundle.getString(furnitureLinkKey, null)
                    // Defaults of 0 and false apply when a manager had nothing saved.
                    stepIndex = bundle.getInt(stepIndexKey, 0)
                    emptyCartOnReturn = bundle.getBoolean(emptyCartOnReturnKey, false)
                }
            }
        }
    }

    /**
     * Called each time the screen is shown; managers and listeners are built only on the first
     * call, so a manager's state survives later calls.
     */
    override fun showFragment(openingMode: OpeningMode, layoutIdForViews: Int) {
        // Register Fragment
        setOpeningMode(openingMode)
        this.layoutIdForViews = layoutIdForViews
        // Checking for an empty map keeps restored or running managers from being replaced by
        // fresh ones.
        if (processManagers.isEmpty()) { // Empty on fragments first created & not view restoration
            for (key in ProcessManagerKey.values()) {
                // Each manager gets a key prefix built from its enum name, such as
                // prefixedKey("CART"), so the bundle keys of the two processes do not collide.
                processManagers[key] = SenderProcessManager(prefixedKey(key.name))
                // Only the negative button cancels; other buttons are left to the dialog's own
                // handling.
                buttonClickListeners[key] = { _, which ->
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        cancelProcess(key)
                    }
                }
                // Any dismissal of a process dialog cancels that process, which runs its
                // cancelAction once.
                dismissListeners[key] = {
                    cancelProcess(key)
                }
            }
        }
        ready = true
    }

    /**
     * Both buttons clear every pending empty-cart flag, so onStart and onResume do not show the
     * dialog again.
     */
    private val emptyCartDialogListener: (DialogInterface, Int) -> Unit = { _, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Registers the cart removal under CartAction.REMOVE in the dispatcher, which
                // release() can dispose.
                dispatcher.replaceDisposables(CartAction.REMOVE,
                                              SenderConnectorLambda(this))
                clearPendingFlags()
            }
            DialogInterface.BUTTON_NEGATIVE -> clearPendingFlags()
            else -> Log.i("TalrerelCartFragment", "Empty dialog button not handled.")
        }
    }
    /**
     * Filled in showFragment and handed to dialogs by attachListeners, one entry per process key.
     */
    private val buttonClickListeners: MutableMap<ProcessManagerKey, (DialogInterface, Int) -> Unit> = LinkedHashMap()
    private val dismissListeners: MutableMap<ProcessManagerKey, (DialogInterface) -> Unit> = LinkedHashMap()
    /**
     * A dismissal counts as declining the empty-cart offer and clears the flags.
     */
    private val emptyCartDismissListener: (DialogInterface) -> Unit = {
        clearPendingFlags()
    }

    /** Keys for starting process, with specific step order and actions. */
    enum class ProcessManagerKey(internal val emptyCartOptionOnMailReturn: Boolean) {
        /**
         * Only CART sets the empty-cart flag when its mail is sent, so only cart sends lead to the
         * empty-cart prompt.
         */
        CART(true), DIRECT_SEND(false)
    }

    /**
     * Throws NullPointerException if called before showFragment has created the managers.
     */
    fun getManager(key: ProcessManagerKey): SenderProcessManager =
            processManagers[key]!!

    /**
     * Entry point for cart sends. It runs the CART process, and a failed precondition returns
     * before any callback runs.
     */
    override fun showRecapItems(recapViews: List<ProjectRecapView>,
                                onError: () -> Unit,
                                onSuccess: () -> Unit) {
        // The current SendMode decides which checks run and which steps the manager produces.
        val sendMode = AppController.orCreateCachedJson
        if (!checkPreconditions(recapViews, sendMode)) {
            return
        }
        val key = ProcessManagerKey.CART
        // start takes the failure and success callbacks and returns the first step of the process.
        val step = getManager(key).start(sendMode,
                                            StepCallback(onError, 0),
                                            StepCallback(onSuccess, 1))
        runStep(step, key)
    }

    /**
     * Clears the flag on every manager, not just one process, so a single answer to the empty-cart
     * dialog settles all pending prompts.
     */
    private fun clearPendingFlags() {
        for (manager in processManagers.values) {
            manager.emptyCartOnReturn = false
        }
    }

    /**
     * Returns false after showing an alert dialog for the first check that fails. The network is
     * checked before prices, so only one alert is shown.
     */
    private fun checkPreconditions(recapViews: List<ProjectRecapView>, sendMode: SendMode): Boolean {
        // Keep the views to send
        this.recapViews = recapViews

        // Check network is reachable: in case network is needed
        if (sendMode.needsInternet) {
            // Only a missing network blocks the send; a metered or mobile connection still passes.
            val connectivityManager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkType: NetworkType
            // From API 23 the check uses the active network's capabilities; older systems use the
            // deprecated NetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetworkCapabilities = connectivityManager.activeNetwork
                // Example: no active network gives NO_NETWORK, unknown capabilities give OTHER,
                // and a network without INTERNET also gives NO_NETWORK.
                networkType = if (activeNetworkCapabilities == null) {
                    NetworkType.NO_NETWORK
                } else {
                    val netCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(activeNetworkCapabilities)
                    if (netCapabilities == null) {
                        NetworkType.OTHER
                    } else if (!netCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        NetworkType.NO_NETWORK
                    } else if (!netCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                        NetworkType.MOBILE_CONNECTION
                    } else {
                        NetworkType.OTHER
                    }
                }
            } else {
                val networkInfos = connectivityManager.activeNetworkInfo
                // Before API 23, a missing or disconnected network counts as no network, and only
                // TYPE_MOBILE counts as mobile.
                networkType = if (networkInfos == null || !networkInfos.isConnected) {
                    NetworkType.NO_NETWORK
                } else {
                    if (networkInfos.type == ConnectivityManager.TYPE_MOBILE) {
                        NetworkType.MOBILE_CONNECTION
                    } else {
                        NetworkType.OTHER
                    }
                }
            }

            if (networkType == NetworkType.NO_NETWORK) {
                // Open no network dialog
                val dialogFragment = AlertDialog2.newInstance(
                        QuoteLabels.getLabelText(activity!!, sendMode, QuoteLabels.QuoteLabelKey.NO_NETOWRK_TITLE),
                        getString(R.string.sentence_no_network),
                        getString(R.string.ok))
                // Tagged with the controller prefix so release() can find and dismiss this dialog.
                dialogFragment.show(activity!!.supportFragmentManager, DialogTag.NETWORK_INFO.tag(this))
                return false
            }
        }

        if (sendMode.needsPriceCheck) {
            // Open no price dialog
            if (!with(ProjectRecapView) { recapViews.checkPriceAvailability() }) {
                val dialog = AlertDialog2.newInstance(getString(R.string.quote),
                                                      getString(R.string.error_quote_no_price),
                                                      getString(R.string.ok))
                dialog.show(activity!!.supportFragmentManager, DialogTag.PRICE_ERROR.tag(this))
                return false
            }
        }

        return true
    }

    /**
     * Sets the dismiss and button listeners of the given process; both lead to cancelProcess for
     * that key.
     */
    internal fun attachListeners(dialog: CartDialog, managerKey: ProcessManagerKey) {
        dialog.dismissListener = dismissListeners[managerKey]
        dialog.buttonClickListener = buttonClickListeners[managerKey]
    }

    /**
     * Safe to call more than once: cancelAction runs at most once because it is set to null after
     * the call, and endAction is dropped so it never runs.
     */
    fun cancelProcess(key: ProcessManagerKey) {
        clearPendingFlags()
        val manager = getManager(key)
        manager.cancelAction?.let {
            it.call()
            manager.cancelAction = null
        }
        manager.endAction = null
    }

    /**
     * Shows the empty-cart dialog when a cart mail left a flag pending, unless a dialog with that
     * tag is already attached.
     */
    override fun onResume() {
        if ((activity!!.supportFragmentManager
                .findFragmentByTag(DialogTag.EMPTY_AFTER_MAIL.tag(this)) as ChoiceDialog?) == null
                && hasPendingFlags()) {
            val ev = ChoiceDialog.newInstance(
                    true,
                    getString(R.string.empty_cart),
                    getString(R.string.empty_cart),
                    getString(R.string.empty))
            // The listeners are set before show, so the first click is handled.
            ev.buttonClickListener = emptyCartDialogListener
            ev.dismissListener = emptyCartDismissListener
            ev.show(activity!!.supportFragmentManager, DialogTag.EMPTY_AFTER_MAIL.tag(this))
        }
    }

    /**
     * Dialogs restored by the fragment manager are found by tag and given their listeners again; a
     * missing empty-cart dialog is created if a flag is pending.
     */
    override fun onStart() {
        // Open Dialog from lifecyle
        val emptyDialog = activity!!.supportFragmentManager
            .findFragmentByTag(DialogTag.EMPTY_AFTER_MAIL.tag(this)) as ChoiceDialog?
        if (emptyDialog != null) {
            emptyDialog.buttonClickListener = emptyCartDialogListener
            emptyDialog.dismissListener = emptyCartDismissListener
        } else if (hasPendingFlags()) {
            val ev = ChoiceDialog.newInstance(
                true,
                getString(R.string.empty_cart),
                getString(R.string.empty_cart),
                getString(R.string.empty))
            ev.buttonClickListener = emptyCartDialogListener
            ev.dismissListener = emptyCartDismissListener
            ev.show(activity!!.supportFragmentManager, DialogTag.EMPTY_AFTER_MAIL.tag(this))
        }

        // A restored processing dialog is linked again to its process through the managerKey it
        // kept and to the step router.
        activity!!.supportFragmentManager
                .findFragmentByTag(DialogTag.CONNECTOR.tag(this)).let {
                    (it as ProcessingDialogFragment?)?.run {
                        val processManagerKey = managerKey as ProcessManagerKey
                        attachListeners(this, processManagerKey)
                        quoteSender = stepRouter
                    }
        }
        // Same reattachment for the password dialog, which reports back through matchesPassword
        // and the sender listener.
        activity!!.supportFragmentManager
                .findFragmentByTag(DialogTag.PASSWORD.tag(this)).let {
                    (it as PasswordDialogFragment?)?.run {
                        val processManagerKey = managerKey as ProcessManagerKey
                        attachListeners(this, processManagerKey)
                        senderListener = this@SenderControllerImpl
                    }
                }
        // Same reattachment for the phone and store dialog, whose result comes back through
        // submitForm.
        activity!!.supportFragmentManager
                .findFragmentByTag(DialogTag.PHONE_AND_STORE.tag(this)).let {
                    (it as PhoneAndStoreDialog?)?.run {
                        val processManagerKey = managerKey as ProcessManagerKey
                        attachListeners(this, processManagerKey)
                        senderListener = this@SenderControllerImpl
                    }
                }
    }

    /**
     * True while any manager still expects the empty-cart prompt after a mail.
     */
    private fun hasPendingFlags(): Boolean = processManagers.values.any(SenderProcessManager::emptyCartOnReturn)

    /**
     * A null stored password and null input both count as empty text; for example, with no
     * password set, empty input matches.
     */
    override fun matchesPassword(text: CharSequence?): Boolean = (Settings.getPassword() ?: "") == (text?.toString() ?: "")

    /**
     * Kept on the controller, not on a manager; runStep's QUOTE_FORM branch reads it.
     */
    override fun showSenderFormResult(result: SenderFormResult?) {
        formResult = result
    }

    /**
     * Returns null when no recap views are set; otherwise returns the result of jsonBuilder.end()
     * on a JSON object with optional photos, the products and an optional origin.
     */
    override fun getTitle(): String? = recapViews?.let {
        val appController = AppController.getCatalogStore() as WebFormLauncherImpl

        val jsonBuilder = JsonBuilder.create()
        val sendMode = AppController.orCreateCachedJson
        val onlyAvailableForSale = sendMode.onlyForSalable
        val withPhotos = sendMode.screenshotType != null
        var viewsToUse = when {
            // In salable-only modes, views whose configuration is not for sale are left out of
            // both the products and the project photos.
            onlyAvailableForSale -> it.filter { projectRecapView -> projectRecapView.configuration.isAvailableForSale }
            else -> it
        }

        if (withPhotos) {
            // Groups the views by project so each project's photo is added at most once.
            val projectsRecapViews: List<RecapViewsByProject> = (AppController.getOptionStore() as ProjectMapper)
                    .toRecapViews(viewsToUse)

            val photoPaths = mutableListOf<String>()
            for (projectRecapViews: RecapViewsByProject in projectsRecapViews) {
                // Projects without a photo path are skipped, so for example three projects with
                // one photo give a one-element array.
                val path: String = projectRecapViews.project().photo() ?: continue
                photoPaths.add(path)
            }

            val base64Photos = mutableListOf<String>()

            for (path: String in photoPaths) {
                val file: File = File(path)
                // Each photo is read and re-encoded on the calling thread.
                val encodedPhoto = PhotoBase64Encoder.invoke(file)
                base64Photos.add(encodedPhoto)
            }

            val photosJsonArray = mutableListOf<String>()
            for (photoBase64: String in base64Photos) {
                // Each Base64 string is encoded as a JSON string before it goes into the array.
                photosJsonArray.add(jsonBuilder.encodeString(photoBase64))
            }
            jsonBuilder.putArray("photos", photosJsonArray)
        }
                        // Products are serialised with ProductSerializer from the filtered views.
                        jsonBuilder.putObjects("products", viewsToUse, ProductSerializer)
        val extraOrigin: String? = ModelConfiguration.externalAnalyticsOrigin
        // A null or blank origin is left out of the JSON.
        if (extraOrigin.orEmpty().isNotBlank()) {
            jsonBuilder.putString("origin", ModelConfiguration.externalAnalyticsOrigin)
        }
                        jsonBuilder.end()
    }

    /**
     * Entry point for direct sends with a send mode given by the caller. It runs the DIRECT_SEND
     * process with the same precondition checks as a cart send.
     */
    override fun showRecap(recapViews: List<ProjectRecapView>,
                           sendMode: SendMode,
                           doInFailure: () -> Unit,
                           doInSuccess: () -> Unit) {
        if (!checkPreconditions(recapViews, sendMode)) {
            return
        }
        val key = ProcessManagerKey.DIRECT_SEND
        val step = getManager(key).start(sendMode,
                                            StepCallback(doInFailure, 2),
                                            StepCallback(doInSuccess, 3))
        runStep(step = step, managerKey = key)
    }

    /**
     * Called by the form dialog. The key must be a ProcessManagerKey, or the cast throws
     * ClassCastException.
     */
    override fun submitForm(key: Any, result: SenderFormResult) {
        key as ProcessManagerKey
        val manager = getManager(key)
        manager.run {
            // Inside run, these assignments set the manager's fields; the store field later
            // becomes the mail's to address in sendMail.
            formResult = result
            storeName = result.stringValueOf(SenderFormField.STORE)
        }
        // Moves the process on only after the form data is stored, because later steps read it.
        val step = manager.nextStep()
        runStep(step, key)
    }

    /**
     * Used by dialogs that need no data to move their process on by one step.
     */
    override fun advanceStep(key: Any) {
        key as ProcessManagerKey
        val step = getManager(key).nextStep()
        runStep(step, key)
    }

    /**
     * Does nothing while the activity is not active. Some steps call themselves again with the
     * next step, so several steps can run in one call.
     */
    fun runStep(step: ProcessStep, managerKey: ProcessManagerKey) {
        if (activity!!.isActive) {
            val manager: SenderProcessManager = getManager(managerKey)

            when (step) {
                ProcessStep.QUOTE_FORM -> {
                    // If a result was already given, it is submitted and the process moves on;
                    // otherwise the dialog asks for it, and its listeners cancel the process on
                    // dismissal.
                    formResult?.let { submitForm(managerKey, it) }
                            ?: PhoneAndStoreDialog.newInstance(
                                    managerKey,
                                    getString(R.string.information),
                                    getString(R.string.send))
                                    .run {
                                        attachListeners(this, managerKey)
                                        attachSenderListener(this@SenderControllerImpl)
                                        show(this@SenderControllerImpl.activity!!.supportFragmentManager, DialogTag.PHONE_AND_STORE.tag(this@SenderControllerImpl))
                                    }
                }
                ProcessStep.PRINT_MAIL -> {
                    // Printing is tracked with the same SEND_CART event as sending a mail.
                    Analytics.tracker.trackEvent(AnalyticsSink.ActionName.SEND_CART)
                    val context = activity!!
                    val mailData = buildMailData(managerKey)
                    // Prints the mail's sender content; the process is not moved on here.
                    PdfGenerator(context).print(mailData.sender ?: "")
                }
                ProcessStep.SEND_MAIL -> {
                    val mail = buildMailData(managerKey)
                    // With sender content, a PDF is saved first and FileHandlerLambda receives the
                    // result; without it, the mail is sent with no PDF.
                    if (mail.sender != null) {
                        // The time part follows FILE_DATE_FORMAT, which uses hyphens between
                        // hours, minutes and seconds.
                        val fileName = "${getString(R.string.app_name)} - ${getString(R.string.summary)} - ${FILE_DATE_FORMAT.format(Date())}.pdf"
                        val context = activity!!
                        val pdfFile = OutputFiles.create(activity!!, fileName)
                        val lambda = FileHandlerLambda(this, managerKey, mail)
                        PdfGenerator(context, file = pdfFile).save(mail.sender!!, lambda)
                    } else {
                        sendMail(managerKey, mail, null)
                    }
                }
                // Connector steps show a processing dialog, which is found again by the CONNECTOR
                // tag in onStart.
                ProcessStep.ECOLIX_CONNECTOR -> stepRouter.showProcessingDialog(managerKey, ProcessStep.ECOLIX_CONNECTOR)
                ProcessStep.SPI_CONNECTOR -> stepRouter.showProcessingDialog(managerKey, ProcessStep.SPI_CONNECTOR)
                ProcessStep.WIN_CONNECTOR -> stepRouter.showProcessingDialog(managerKey, ProcessStep.WIN_CONNECTOR)
                ProcessStep.SPI_OPENING -> {
                    // The next step runs before the link is opened, so the process moves on even
                    // if opening fails.
                    runStep(manager.nextStep(), managerKey)
                    val isOpened = FurnitureLinkOpener.open(
                            activity!!,
                            manager.furnitureLink)
                    if (!isOpened) {
                        // A failure to open is reported as a generic IOException error with the
                        // link as detail.
                        val error = ErrorMapper.from(IOException(getString(R.string.error_generic)))
                                .withDetails(manager.furnitureLink)
                                .error
                        activity!!.showError(error)
                    }
                }
                ProcessStep.SEND_TO_WEBVIEW_GET -> {
                    val context = activity!!
                    val appController = AppController.getCatalogStore() as WebFormLauncherImpl
                    recapViews!!.let {
                        // The web form takes exactly one recap view; any other count throws
                        // IllegalArgumentException.
                        require(it.size == 1) { "Cannot generate web form parameters for ${it.size} items" }
                        val configuration: Configuration = it[0].configuration
                        // Without furniture, the material reference is empty and is left out of
                        // the product text.
                        val materialRef = if (configuration.hasFurniture()) configuration.furniture().name() else ""
                        val colorSetOfRef: MutableSet<String> = mutableSetOf()
                        val colorSetOfInfos: MutableSet<String> = mutableSetOf()
                        // Sets drop duplicate shade names and descriptions.
                        configuration.shades().values.forEach {
                            colorSetOfRef.add(it.name())
                            // Example: shade name Blue with reference B2 gives Blue - B2; an empty
                            // reference gives Blue alone.
                            val description = buildString {
                                append(it.name())
                                if (it.reference().isNotEmpty()) {
                                    if (isNotEmpty()) append(" - ")
                                    append(it.reference())
                                }
                            }
                            colorSetOfInfos.add(description)
                        }
                        // Joins the non-empty parts with " - "; for example short description
                        // Sofa, reference R1 and material Oak give Sofa - R1 - Oak.
                        val materialRef_and_described = buildString(50) {
                            configuration.furniture()?.shortDescription()?.let { append(it) }
                            if (configuration.reference().isNotEmpty()) {
                                if (isNotEmpty()) append(" - ")
                                append(configuration.reference())
                            }
                            if (materialRef.isNotEmpty()) {
                                if (isNotEmpty()) append(" - ")
                                append(materialRef)
                            }
                        }
                        val materialDescribed = materialRef_and_described
                        // The shade descriptions go into the color_ref query value, and the plain
                        // names go into the third UrlParameters argument.
                        val colorRef = Joiner.on(", ").join(colorSetOfInfos)

                        val colorDescribed = Joiner.on(", ").join(colorSetOfRef)

                        // On failure, the values not encoded yet are sent as they are
                        var materialDescribedEncoded = materialDescribed
                        var colorRefEncoded = colorRef
                        try {
                            // URLEncoder uses form encoding, so Sofa - R1 - Oak becomes
                            // Sofa+-+R1+-+Oak.
                            materialDescribedEncoded = URLEncoder.encode(materialDescribed, "UTF-8")
                            colorRefEncoded = URLEncoder.encode(colorRef, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            ErrorMapper.from(e).reporter.report()
                        }

                        // Only the product and color values are encoded; the material reference
                        // and color names are passed as they are.
                        val parameters = WebFormLauncher.UrlParameters(
                                "?product_ref=$materialDescribedEncoded&color_ref=$colorRefEncoded",
                                materialRef,
                                colorDescribed)
                        val intent = Intent(context, WebViewFormActivity::class.java).apply {
                            putExtra("WebFormParametersKey", parameters)
                        }
                        context.run {
                            startActivity(intent)
                            // The fade animation is set right after startActivity so it applies to
                            // this transition.
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }
                    }
                }
                ProcessStep.SEND_TO_WEBVIEW_CART -> {
                    // As with SPI_OPENING, the process moves on before the cart web view is added.
                    runStep(getManager(managerKey).nextStep(), managerKey)
                    activity!!.run {
                        supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_bottom)
                            .add(layoutIdForViews, WebViewCart()
                                     .apply {
                                         arguments = Bundle()
                                             .apply {
                                                 // The web view cart gets this controller's key
                                                 // prefix and the NORMAL opening mode.
                                                 BaseFragment.putArguments(this, OpeningMode.NORMAL, keyPrefix)
                                             }
                                     },
                                 "webview_cart_fragment_tag")
                            .commit()
                    }
                    Analytics.tracker.trackEvent(AnalyticsSink.ActionName.SEND_CART_TO_WEBVIEW)
                }
                ProcessStep.PASSWORD_POPUP -> {
                    // The entered text is checked through matchesPassword on this controller.
                    PasswordDialogFragment.newInstance(
                            title = TextFormat.capitalize(getString(R.string.password)),
                            subtitle = TextFormat.normalizeName(getString(R.string.password)),
                            button = getString(R.string.validate),
                            processManagerKey = managerKey)
                            .run {
                                attachListeners(this, managerKey)
                                senderListener = this@SenderControllerImpl
                                show(this@SenderControllerImpl.activity!!.supportFragmentManager, DialogTag.PASSWORD.tag(this@SenderControllerImpl))
                            }
                }
                ProcessStep.END -> {
                    // Manual call of endAction to avoid final cancelAction call when ends
                    manager.endAction?.run {
                        call()
                        manager.endAction = null
                    }
                    manager.cancelAction = null
                }
                else -> throw IllegalArgumentException("Process step not handled")
            }
        }
    }

    /**
     * Builds the mail content from the recap views and the manager's form result. The subject,
     * body and part styles are chosen from integer resources.
     */
    private fun buildMailData(key: ProcessManagerKey): MailGeneration.MailContent {
        val manager = getManager(key)
        val context = activity!!
        val resources = context.resources
        // Resource ids are resolved to their integers and matched against the configured value;
        // for example, a value equal to the product names mode gives PRODUCT_NAMES, and any
        // unmatched value gives CLASSIC.
        val subjectStyle = linkedMapOf(
                R.integer.mail_subject_mode_product_names to MailGeneration.SubjectStyle.PRODUCT_NAMES,
                R.integer.mail_subject_mode_classic to MailGeneration.SubjectStyle.CLASSIC)
                .mapKeys { resolveInteger(it.key, resources) }
                .let { it[resources.getInteger(R.integer.mail_subject_mode_value)] ?: MailGeneration.SubjectStyle.CLASSIC }
        // Quote forms put user info after the intro, PDF and print modes pick an HTML style with
        // HTML as fallback, and other modes use the classic mail.
        val mailStyle = when (AppController.orCreateCachedJson) {
            SendMode.QUOTE_FORM -> MailGeneration.MailStyle.MAIL_USER_INFO_AFTER_INTRO
            SendMode.QUOTE_FORM_WITH_PDF,
            SendMode.MAIL_WITH_PDF,
            SendMode.PRINT -> {
                val res = activity!!.resources
                linkedMapOf(
                        R.integer.sender_html_style_poldem to MailGeneration.MailStyle.HTML_POLDEM,
                        R.integer.sender_html_style_stressless to MailGeneration.MailStyle.HTML_STRESSLESS)
                        .mapKeys { resolveInteger(it.key, res) }
                        .let { it[res.getInteger(R.integer.sender_html_style_value)] ?: MailGeneration.MailStyle.HTML }
            }
            else -> MailGeneration.MailStyle.MAIL_CLASSIC
        }
        val partResources = activity!!.resources
        // Same lookup for part style, with CLASSIC as fallback when the configured value matches
        // no mode.
        val partStyle = linkedMapOf(
                R.integer.mail_part_mode_family_only to MailGeneration.PartStyle.PART_FAMILY,
                R.integer.mail_part_mode_classic to MailGeneration.PartStyle.CLASSIC)
                .mapKeys { resolveInteger(it.key, partResources) }
                .let { it[partResources.getInteger(R.integer.mail_part_mode_value)] ?: MailGeneration.PartStyle.CLASSIC }
        val options = MailGeneration.MailOptions(
                generationStyle = mailStyle,
                partGenerationStyle = partStyle,
                subjectStyle = subjectStyle,
                fileNameFunction = { file ->
                    TalrerelFileProvider.contentProviderUri(activity!!, file).toString()
                }
        ).apply {
            // User info and a copy are turned on only when the related text resources are
            // non-empty.
            includeUserInfo = getString(R.string.mail_end).isNotEmpty()
            sendCopy = getString(R.string.mail_intro).isNotEmpty()
            senderForm = manager.formResult
        }
        // recapViews must have been set by checkPreconditions; the non-null assertion throws
        // otherwise.
        val mail: MailGeneration.MailContent = (AppController.getOptionStore() as ProjectMapper).buildMail(
                projectsRecapViews = recapViews!!,
                options = options
        )
        return mail
    }

    /**
     * Opens the mail app with the mail. Success moves the process on, and a missing mail app
     * cancels it and shows an error.
     */
    internal fun sendMail(key: ProcessManagerKey, mail: MailGeneration.MailContent, pdf: File?) {
        val manager = getManager(key)
        Analytics.tracker.trackEvent(AnalyticsSink.ActionName.SEND_CART)
        // Only processes that allow it set the empty-cart flag, which onStart and onResume act on
        // when the user returns.
        if (key.emptyCartOptionOnMailReturn) {
            manager.emptyCartOnReturn = true
        }
        // Example: PDF P with attachments A and B gives P, A, B; with no PDF, the mail's
        // attachments are passed as they are, null included.
        val attachments = pdf?.let { mutableListOf(it).apply { addAll(mail.attachments.orEmpty()) } }
                ?: mail.attachments
        // Blank addresses are sent as no address
        val to = (manager.storeName ?: getString(R.string.sender_email_default_address)).takeUnless { it.isBlank() }
        EmailSender.send(
                activity = activity!!,
                subject = mail.subject,
                content = mail.mailContent,
                to = to,
                cc = getString(R.string.fragment_cart_email_cc).takeUnless { it.isBlank() },
                attachments = attachments,
                successCallback = {
                    runStep(manager.nextStep(), key)
                },
                failureCallback = { it: ActivityNotFoundException ->
                    cancelProcess(key)
                    val error = ErrorMapper.from(it)
                            .withMessage(getString(R.string.sentence_mail_unavailable))
                            .error
                    activity!!.showError(error)
                })
    }

    // Store dialog tags
    enum class DialogTag {
        CONNECTOR,
        CONNECTOR_INFO,
        EMAIL,
        EMPTY_AFTER_MAIL,
        NETWORK_INFO,
        PASSWORD,
        PHONE_AND_STORE,
        PRICE_ERROR;

        /**
         * Example: EMAIL gives prefixedKey("SenderControllerDialog-EMAIL"), so two controllers
         * with different prefixes keep their dialogs apart.
         */
        fun tag(controller: BaseNavigationFragment) = controller.prefixedKey("SenderControllerDialog-$name")
    }

    /**
     * The only key under which the empty-cart dialog registers its removal work.
     */
    enum class CartAction { REMOVE }

    companion object {
        /**
         * Used in PDF file names; the English locale keeps the digits in ASCII.
         */
        private val FILE_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.ENGLISH)
    }

    /** Encodes a photo file as a full quality JPEG, in Base64 without line wraps. */
    object PhotoBase64Encoder : (File) -> String {

        override fun invoke(photoFile: File): String {
            val compressFormat = Bitmap.CompressFormat.JPEG
            val quality = 100
            val stream = ByteArrayOutputStream()
            val bytes = try {
                // compress writes the JPEG bytes into the memory stream, which is read before it
                // is closed.
                BitmapFactory.decodeFile(photoFile.absolutePath).compress(compressFormat, quality, stream)
                stream.toByteArray()
            } finally {
                // An error while closing is only printed, so the bytes already read are still
                // encoded.
                try {
                    stream.close()
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                }
            }
            // NO_WRAP gives a single line of Base64, which getTitle places in a JSON string.
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }
    }
}
