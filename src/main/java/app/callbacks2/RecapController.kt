/*
 * Keeps a private copy of a configuration session and a checked or unchecked flag for each of its
 * basic configurations, exposes them through ProjectScreen, and tells registered listeners when
 * the selection or the display mode changes. Sending starts in shareFile, which records the origin
 * and fills a draft from the project. It then either shows ProjectNameDialog or goes straight to
 * sendRecap; the dialog's draft listener calls sendRecap once it returns a result. Depending on
 * the origin, sendRecap registers a cart or direct-send preparation with recapHelper, or opens a
 * single furniture link. setListener must run first, because projectState starts null and most
 * members dereference it with !!.
 */
package app.callbacks2

import android.content.DialogInterface
import io.reactivex.Single
import app.controller.AppController
import app.controller.AppImplementation
import data.DataLayer
import dialogs.BaseDialog
import app.dialogs.ProjectNameDialog
import app.download.DisposableRegistry
import app.drafts.DraftListenerBase
import app.files.FileDeleter
import app.home.contract.NavigationController.NavigationItem
import app.home.contract.ProjectRecapScreen
import app.home.contract.ProjectScreen
import app.home.contract.ProjectScreen.ProjectDisplayMode
import app.home.contract.ProjectScreenListener
import resources.FurnitureLinkOpener
import app.project.ConfigurationSession
import app.project.ProjectCreationInfo
import app.project.persistence.SendMode
import app.sending.SendOrigin
import app.sending.SendOrigin.SendButton
import com.talrerel.osmose.android.activities.CartActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.DirectSenderStyle
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import mail.generation.ProjectMapper

class RecapController(navigationItem: NavigationItem) :
    BaseNavigationFragment(navigationItem),
    ProjectScreen {
    /**
     * Starts as ADD_TO_CART and is overwritten by every shareFile call. sendMode and sendRecap
     * both branch on the last stored value.
     */
    private var origin = SendOrigin.SendButton.ADD_TO_CART

    /**
     * Key under which sendRecap registers its preparation with recapHelper, so a later send is
     * registered under the same key.
     */
    enum class RecapTask {
        PROJECT_PREPARATION,
    }

    /**
     * The recap the configurator opens: the recap alone, the recap that adds to the cart, or the
     * one that sends directly; each has its navigation item (VisualizationFragment.recapNavigationItem).
     */
    enum class RecapStyle {
        NONE,
        CART,
        DIRECT_SEND,
    }

    enum class RecapDialogTag {
        PROJECT_NAME,
        ;

        /**
         * Builds the fragment tag by passing "RecapControllerDialog-" plus the constant name to
         * prefixedKey. shareFile, onStart and release all derive the same tag, so they find the
         * same dialog.
         */
        fun tag(controller: BaseNavigationFragment): String {
            return controller.prefixedKey("RecapControllerDialog-$name")
        }
    }

    var recapHelper: DisposableRegistry = DisposableRegistry()

    private val listeners: HashSet<ProjectScreenListener> = HashSet<ProjectScreenListener>()
    private var viewMode: ProjectDisplayMode = ProjectDisplayMode.LIST
    /**
     * Filled by setListener and updated by setConfigurationSelected. isLoading is true as soon as
     * any value is true, and shareFile only turns entries whose value is true into recap views.
     */
    private val configurations: ConcurrentMap<Configuration, Boolean> =
        ConcurrentHashMap<Configuration, Boolean>()
    /**
     * Stays null until setListener stores a copy of the session there.
     */
    var projectState: ConfigurationSession?
    private var selectedConfiguration: Configuration? = null

    private var formResult: SenderFormResult? = null

    /**
     * Null for ADD_TO_CART, so shareFile skips all mail-mode flags. The main button resolves the
     * mail mode and the secondary button resolves the send mode. Any other origin throws, and both
     * resolving branches need an attached activity.
     */
    private val sendMode: SendMode?
        get() = when (this.origin) {
            SendOrigin.SendButton.ADD_TO_CART -> null
            SendOrigin.SendButton.DIRECT_SEND_BUTTON_MAIN -> DirectSenderStyle.resolveMailMode(activity!!)
            SendOrigin.SendButton.DIRECT_SEND_BUTTON_SECONDARY -> DirectSenderStyle.resolveSendMode(
                activity!!
            )

            else -> throw IllegalArgumentException("Unsuported origin : " + origin.name)
        }

    /**
     * Keeps track of the new project name.
     */
    val draftProject: ProjectCreationInfo = ProjectCreationInfo()

    init {
        projectState = null
    }

    /**
     * Copies the dialog's result into the draft. isNew is always copied; photo and tags are copied
     * only when they are non-null, and name only when it is non-empty, so earlier draft values
     * survive. It then resumes the send that shareFile paused. info must not be null.
     */
    val draftListener: DraftListenerBase = object : DraftListenerBase() {
        override fun onDraftChanged(info: ProjectCreationInfo?) {
            draftProject.isNew = info!!.isNew
            info.photo?.let { photo ->
                draftProject.photo = photo
            }
            if (info.name.isNotEmpty()) {
                draftProject.name = info.name
            }
            info.customerNameTag?.let { customerNameTag ->
                draftProject.customerNameTag = customerNameTag
            }
            info.userLoginTag?.let { userLoginTag ->
                draftProject.userLoginTag = userLoginTag
            }
            sendRecap()
        }
    }

    /**
     * Only the negative button clears the draft photo. The send is not resumed on this path, so
     * sendRecap is never reached from it.
     */
    val nameDialogClickListener: (DialogInterface, Int) -> Unit = { _, which ->
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            clearProjectName()
        }
    }

    /**
     * Deletes the draft's photo file and clears its path. Does nothing when no photo is set.
     */
    private fun clearProjectName() {
        draftProject.photo?.let { photoFile ->
            FileDeleter.delete(photoFile)
            draftProject.photo = null
        }
    }

    /**
     * Returns false when no configuration is checked. For RECAP_SEND in FURNITURE_LINK mail mode,
     * it is true only if the session holds a single furniture with a URL, which matches the
     * condition sendRecap needs to open that link. Otherwise it returns true.
     */
    override fun isEditing(): Boolean {
        if (!this.isLoading) {
            return false
        }

        if (keyPrefix == NavigationItem.RECAP_SEND) {
            val mailMode = DirectSenderStyle.resolveMailMode(activity!!)
            if (mailMode == SendMode.FURNITURE_LINK) {
                return projectState!!.hasSingleFurnitureWithUrl()
            }
        }
        return true
    }

    override val configuration: Configuration?
        get() = selectedConfiguration

    override val project: Project
        get() = projectState!!.project
    override val selectedConfigurations: MutableMap<Configuration, Boolean>
        get() = configurations
    override val displayMode: ProjectDisplayMode
        get() = viewMode

    /**
     * Registers no listener; it only runs the one-time ready setup in addScreenListener.
     */
    override fun init() {
        addScreenListener(null)
    }

    override fun removeScreenListener(listener: ProjectScreenListener?) {
        listeners.remove(listener)
    }

    /**
     * Works on session.copy() rather than originalState. If no ids are selected, every basic
     * configuration starts checked; otherwise only those whose instanceId is in the selected ids.
     * The count then sets the mode: 0 gives EMPTY, 1 gives DETAILS_SINGLE, and 2 or more give
     * LIST.
     */
    override fun setListener(originalState: ConfigurationSession) {
        val session: ConfigurationSession = originalState

        configurations.clear()

        projectState = session.copy()
        val selectedIdsForCompare = projectState!!.getSelectedIds()
        val selectedIsEmpty = selectedIdsForCompare.isEmpty()
        for (configuration in projectState!!.project.basicConfigurations()) {
            var isChecked = true
            if (!selectedIsEmpty) {
                isChecked = selectedIdsForCompare.contains(configuration.instanceId())
            }
            configurations.put(configuration, isChecked)
        }
        viewMode = ProjectDisplayMode.EMPTY
        if (configurations.size > 1) {
            viewMode = ProjectDisplayMode.LIST
        }
        if (configurations.size == 1) {
            viewMode = ProjectDisplayMode.DETAILS_SINGLE
        }

        // Takes the first key only when the mode is not a list and has content; otherwise no
        // configuration is selected.
        this.selectedConfiguration =
            if (!viewMode.displayList() && viewMode.hasContent()) configurations.keys.iterator().next() else null
        notifyListeners()
    }

    override fun addScreenListener(listener: ProjectScreenListener?) {
        if (listener != null) {
            listeners.add(listener)
        }

        // The ready guard makes the NORMAL opening mode apply only on the first call, whatever
        // listener is passed.
        if (!this.ready) {
            this.openingMode =
                OpeningMode.NORMAL
            ready = true
        }
    }

    override fun onStart() {
        // Restart dialog callbacks.
        val dialog = activity!!.supportFragmentManager.findFragmentByTag(
            RecapDialogTag.PROJECT_NAME.tag(this),
        ) as ProjectNameDialog?
        if (dialog != null) {
            // Without this step, a dialog that the fragment manager restored would report its
            // result to no controller and the paused send would never continue.
            dialog.setDraftListener(draftListener)
            dialog.clickListener = nameDialogClickListener
        }
    }

    override fun release() {
        // Disposes pending preparations and detaches every tagged dialog still present, so none of
        // them calls back into this controller.
        recapHelper.disposeAll()
        for (dialogTag in RecapDialogTag.values()) {
            val dialog = activity!!.supportFragmentManager.findFragmentByTag(
                dialogTag.tag(this),
            ) as BaseDialog?
            if (dialog == null) {
                continue
            }
            dialog.clearListeners()
        }
    }

    override fun setConfigurationSelected(configuration: Configuration, selected: Boolean) {
        val wasLoading = this.isLoading
        configurations.put(configuration, selected)
        for (listener in listeners) {
            // True only when this change flips isLoading. For example, unchecking the last checked
            // configuration turns it from true to false, while checking a second one leaves it
            // unchanged.
            listener.setEditMode(wasLoading != this.isLoading)
            listener.onSaveClick()
        }
    }

    override val isLoading: Boolean
        get() = configurations.values.contains(true)

    override fun showSenderForm(result: SenderFormResult?) {
        // Compares with !=, so setting an equal result again neither refreshes the screen nor
        // notifies listeners. The recap screen is updated before the new result is stored.
        if (formResult != result) {
            this.recapScreen.showSenderFormResult(result)

            formResult = result
            for (listener in listeners) {
                listener.onCancelClick()
            }
        }
    }

    override val senderFormResult: SenderFormResult?
        get() = this.formResult

    override fun openCart() {
        activity!!.startActivity(
            CartActivity.createIntent(activity!!),
        )
    }

    override fun removeConfiguration(uiConfiguration: Configuration) {
        // DETAILS_FROM_LIST is used when more than one configuration exists; with one or none the
        // mode is DETAILS_SINGLE. The given configuration becomes the selected one either way.
        viewMode =
            if (configurations.size > 1) ProjectDisplayMode.DETAILS_FROM_LIST else ProjectDisplayMode.DETAILS_SINGLE
        selectedConfiguration = uiConfiguration
        notifyListeners()
    }

    override fun showLoading() {
        // Returns to the list and clears the selected configuration before listeners are told.
        viewMode = ProjectDisplayMode.LIST
        selectedConfiguration = null
        notifyListeners()
    }

    override fun showDetails() {
        for (listener in listeners) {
            listener.onSaveClick()
        }
    }

    /**
     * Each listener gets onBackClick and then onSaveClick, in that order.
     */
    private fun notifyListeners() {
        for (listener in listeners) {
            listener.onBackClick()
            listener.onSaveClick()
        }
    }

    override fun shareFile(photoFile: File?, origin: SendOrigin.SendButton) {
        this.origin = origin
        // The origin is stored first because the sendMode read below depends on it. The photo path
        // is always overwritten, so a photo from an earlier send does not carry over.
        draftProject.fillFrom(projectState!!.project)
        if (photoFile != null) {
            draftProject.photo = photoFile.absolutePath
        } else {
            draftProject.photo = null
        }

        // Reset project name when the project is not saved for the user.
        if (!projectState!!.project.isSavedForUser()) {
            draftProject.name = ""
        }
        // addToProject starts from the displayProjects setting. For ADD_TO_CART, sendMode is null,
        // so addToCart and projectNameFlag stay false and only that setting decides whether the
        // name check runs.
        val originalCalendarEnabled =
            DataLayer.settings().displayProjects
        var requestProjectName = false
        var addToCart = false
        var addToProject = originalCalendarEnabled
        var projectNameFlag = false
        val mailMode = this.sendMode
        if (mailMode != null) {
            addToCart = mailMode.addToCart
            // Both the setting and the mail mode must allow adding to projects.
            addToProject =
                originalCalendarEnabled && mailMode.addToProjects
            projectNameFlag =
                this.getBoolResource(R.bool.quote_form_project_name_display)
        }

        // The check runs only when the name flag resource is false and something will be added.
        // Only checked configurations are grouped, and a single group with several items is enough
        // to need a name. For example, two checked configurations mapped into one bunch set
        // requestProjectName.
        if (!projectNameFlag && (addToCart || addToProject)) {
            // Collect recap views of the selected configurations
            val recapProjects: MutableList<ProjectRecapView> =
                ArrayList<ProjectRecapView>()
            for ((key, value) in configurations) {
                if (value) {
                    recapProjects.add(
                        ProjectRecapView.classicUsage(key, projectState!!.project),
                    )
                }
            }
            val recapBunches =
                (AppController.getOptionStore() as ProjectMapper).toRecapViews(recapProjects)
            for (bunch in recapBunches) {
                if (bunch.hasMultipleItems()) {
                    requestProjectName = true
                    break
                }
            }
        }
        // Request project name
        if (requestProjectName && draftProject.name.isEmpty()) {
            val nameDialog: ProjectNameDialog =
                ProjectNameDialog.create(activity!!, projectState!!.project)
            nameDialog.setDraftListener(draftListener)
            nameDialog.clickListener = this.nameDialogClickListener
            nameDialog.show(
                activity!!.supportFragmentManager,
                RecapDialogTag.PROJECT_NAME.tag(this),
            )
        } else {
            sendRecap()
        }
    }

    private fun sendRecap() {
        // The project sent or put in the cart takes the draft: its screenshot and what the dialog gave it.
        projectState!!.applyCreationInfo(projectState!!.project, draftProject)
        when (this.origin) {
            SendButton.ADD_TO_CART -> {
                val itemsToAdd: MutableList<ProjectRecapView> = ArrayList<ProjectRecapView>()

                // The cart preparation gets a copy of the project and an empty list to fill.
                val project = projectState!!.project.copy()

                recapHelper.replaceDisposables(
                    RecapTask.PROJECT_PREPARATION,
                    AddToCartPreparation(this, itemsToAdd, project),
                )
            }

            SendButton.DIRECT_SEND_BUTTON_MAIN, SendButton.DIRECT_SEND_BUTTON_SECONDARY -> {
                val sendMode: SendMode = this.sendMode!!
                // In FURNITURE_LINK mode it opens the URL of the first basic configuration's
                // furniture, but only when there is a single furniture with a URL; otherwise
                // nothing happens. The other modes hand off to a direct-send preparation.
                if (sendMode == SendMode.FURNITURE_LINK) {
                    if (projectState!!.hasSingleFurnitureWithUrl()) {
                        FurnitureLinkOpener.open(
                            activity!!,
                            projectState!!.project.basicConfigurations().first().furniture()
                                .url()!!,
                        )
                    }
                } else {
                    val itemsToShare: MutableList<ProjectRecapView> = ArrayList<ProjectRecapView>()
                    recapHelper.replaceDisposables(
                        RecapTask.PROJECT_PREPARATION,
                        DirectSendPreparation(this, itemsToShare, sendMode),
                    )
                }
            }

            else -> throw IllegalArgumentException("Unsuported origin : " + origin.name)
        }
    }

    override val recapScreen: ProjectRecapScreen
        get() {
            // All four recap keys resolve to the SENDER_IN_ACTIVITY navigation controller; any
            // other keyPrefix throws.
            when (keyPrefix) {
                NavigationItem.RECAP_ONLY, NavigationItem.RECAP_SEND, NavigationItem.RECAP_CART, NavigationItem.RECAP_PROJECT ->
                    return activity!!.getNavigationController(NavigationItem.SENDER_IN_ACTIVITY) as ProjectRecapScreen

                else -> throw IllegalArgumentException("Cannot find recap instance key $keyPrefix")
            }
        }

    fun saveProject(project: Project?) {
        // Does nothing for a null project. Otherwise it sets the asset session's project id,
        // updates the stored project and copies it into projectState.
        if (project != null) {
            val assetLoader = AppController.assetLoader
            assetLoader.data().session.project.setId(project.id())

            assetLoader.data().updateProject(project, true)
            projectState!!.copyInto(project)
        }
    }

    /**
     * Creates an instance of [SingleWrapper] using [RecapCallable] and returns it.
     *
     * @param itemsToAdd
     * The recap views to process.
     */
    fun createRecapObservable(itemsToAdd: List<ProjectRecapView>): Single<List<ProjectRecapView>> {
        // The callable does not run until the returned Single is subscribed to.
        return Single.fromCallable(
            RecapCallable(this, itemsToAdd),
        )
    }

    /**
     * Saves the project of each recap group and applies the saved result.
     */
    fun addRecapProjects(
        itemsToAdd: List<ProjectRecapView>,
        forceReal: Boolean,
    ) {
        val recapViews =
            (AppController.getOptionStore() as ProjectMapper).toRecapViews(itemsToAdd)
        for (view in recapViews) {
            // This is evaluated again for each view, after the previous view's saveProject has
            // run. It is true only when forceReal is set and the current project is not saved for
            // the user.
            val addMode: Boolean =
                forceReal && !projectState!!.project.isSavedForUser()

            val project = view.project()
            val currentProject = projectState!!.project
            val addedProject: Project? = DataLayer.projectRepository.save(
                project,
                currentProject,
                addMode,
            )

            // The projects section is shown only after the ready setup has run.
            if (this.ready) {
                val navigationController = activity!!
                navigationController.showSection(AppImplementation.Section.PROJECTS)
            }
            saveProject(addedProject)
        }
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
