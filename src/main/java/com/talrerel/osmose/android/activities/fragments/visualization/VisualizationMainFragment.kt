package com.talrerel.osmose.android.activities.fragments.visualization

import actions.StepSelectAction
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.a_2
import app.home.contract.NavigationController
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import app.home.contract.NavigationController.NavigationItem
import app.analytics.Analytics
import app.command2.CaptureCommand
import app.command2.EditorCommand
import app.analytics.ShareScreenshotJobAction
import app.controller.AppController
import app.controller.actions.ClearBookmarksAction
import app.controller.actions.MultiSelectionToggleAction
import app.controller.actions.MultiselectionAction
import app.controller.actions.PriceToggleAction
import app.controller.actions.ProductAction
import app.controller.actions.ProductField
import app.controller.actions.ProjectEditionAction
import app.controller.actions.SetAllSelectedAction
import app.whitepage.CapturePhotoAction
import app.visualization.handlers.ContextStateRunnable
import scene.build.SceneBuildContext
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import app.callbacks2.RecapController
import app.home.contract.ProjectScreen
import app.controller.actions.ToolboxTarget
import app.furniture.FurnitureBookmarks
import app.listeners.SelectableItem
import app.project.ConfigurationMode
import bookmarks.BookmarksManager
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.runtime.views.TopBannerRecap
import app.sending.SendOrigin
import buttons.ButtonsController
import buttons.MenuItemType
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.osmose.android.activities.fragments.catalog.MultiCatalogFragment
import com.talrerel.osmose.android.activities.fragments.projects.RecapFragment
import com.talrerel.osmose.android.activities.VideoActivity
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import resources.FurnitureLinkOpener
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container
import com.bumptech.glide.Glide
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.TalrerelFileProvider
import com.talrerel.osmose.android.util.VisualizationSteps
import configurator.ConfiguratorController
import configurator.ConfiguratorListener
import holders.ViewHolderBase
import utils.AnimationHelper
import utils.ResourceStrings
import utils.ViewAnimator
import java.io.File
import android.util.Log
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import data.DataLayer

/**
 * The configurator screen: the 3D view's overlays and buttons, held by [VisualizationFragment],
 * and the step of the path the user is on. Actions go to the screen's controller.
 */
class VisualizationMainFragment : BaseFragment(), AndroidFragmentApplication.Callbacks, ConfiguratorListener, SelectableItem {

    /** The step the screen shows; the configuration itself until a step button is pressed. */
    var selectedStep: VisualizationSteps.Step = VisualizationSteps.Step.CONFIGURATION

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_visualization)

    /**
     * Once the view is laid out, a screen created without a saved state puts its 3D view in place
     * (a restored screen keeps the one the fragment manager restores).
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.post(a_2(savedInstanceState, this))
        // The top bar's close button leaves the screen, as the 3D application's exit does.
        withView<VisualizationFragment> {
            closeButton.setOnClickListener { exit() }
            buttonsController.onButtonClick = { onToolbarButton(it) }
        }
        // The screen is told of the screenshots the configurator takes, to show them, and its
        // buttons follow the configurator's actions (a selectable).
        (AppController.assetLoader as ConfiguratorController).listenerManager.listeners.add(this)
        (AppController.assetLoader as ConfiguratorController).listenerManager.selectables.add(this)
        showRoomCapture()
    }

    /**
     * In a room captured by the back office (a server capture), its photo is downloaded (on the io
     * scheduler) and shown in the 3D view's occultation layer ([VisualizationFragment.showRoomCapture]).
     */
    private fun showRoomCapture() {
        val environment = (AppController.assetLoader as ConfiguratorController).dataStore.project.environment()
        val capture = environment.serverCaptures().capture()?.takeIf { environment.type() == EnvironmentType.SERVER_CAPTURE } ?: return
        Maybe.fromCallable { capture.photoToDisplay()?.let(::File) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file -> withView<VisualizationFragment> { showRoomCapture(file) } }, { Log.e("Visualization", "room capture download failed", it) })
    }

    /** The POI popup's state goes into the saved state, which the recreated screen's popup reads. */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        withView<VisualizationFragment> { SaveViewState(outState).invoke(this) }
    }

    override fun onDestroyView() {
        (AppController.assetLoader as ConfiguratorController).listenerManager.listeners.remove(this)
        (AppController.assetLoader as ConfiguratorController).listenerManager.selectables.remove(this)
        super.onDestroyView()
    }

    /**
     * A laid button was tapped: a send or submenu button runs [HandleToolbarAction], the others act
     * on the configuration shown.
     */
    fun onToolbarButton(type: MenuItemType) {
        val sendButton = ButtonsController.sendButton(type)
        if (sendButton != null) {
            withView<VisualizationFragment> { HandleToolbarAction(sendButton, this@VisualizationMainFragment).invoke(this) }
            return
        }
        val single = AppController.assetLoader.data().session.getSingleConfiguration()
            ?.takeIf { !it.isRoom() && it.hasFurniture() }
        val furniture = single?.furniture()
        val configurator = AppController.assetLoader as ConfiguratorController
        val controller = configurator.configurationController
        when (type) {
            // Adding a furniture picks it in the catalogue step, as the AR tutorial's "choose a product".
            MenuItemType.ADD_FURNITURE -> runOnController(StepSelectAction(VisualizationSteps.Step.CATALOG, this))
            MenuItemType.WEB -> FurnitureLinkOpener.open(requireActivity(), furniture?.url())
            MenuItemType.DATASHEET -> furniture?.let { CatalogActivity.open(requireContext(), CatalogItem.fromFurniture(it, null)) }
            MenuItemType.VIDEOS -> furniture?.videos?.firstOrNull()?.videoPathOrUrl()?.let { VideoActivity.start(requireActivity(), it) }
            MenuItemType.POIC -> withView<VisualizationFragment> { SetPoicActivated(!type.isActivated()).invoke(this) }
            MenuItemType.POII -> withView<VisualizationFragment> { SetPoiiActivated(!type.isActivated()).invoke(this) }
            // The configurator's multi-selection switches, the setting follows it and the screen's buttons show it.
            MenuItemType.MULTI_SELECTION -> {
                MultiSelectionToggleAction(controller).invoke(configurator)
                configurator.settings().setMultiSelectionActive(controller.isMultiSelection)
                SetAllSelectedAction(controller.isMultiSelection).invoke(configurator)
                MultiselectionAction(configurator).invoke()
            }
            MenuItemType.PRICE_TOGGLE -> {
                Model.instance().togglePriceDisplay(configurator.dataStore.session.catalog)
                PriceToggleAction(controller).invoke(configurator)
            }
            // Project edition opens on a project saved for the user only.
            MenuItemType.PROJECT_EDIT -> {
                controller.setToolbox(ProductAction.PROJECT_EDITION)
                ProjectEditionAction(true, controller).invoke(configurator)
                controller.updateScene(configurator)
            }
            MenuItemType.BOOKMARKS -> single?.let { configuration ->
                val ids = listOf(configuration.furniture().id())
                val bookmarks = FurnitureBookmarks()
                val change = if (BookmarksManager.instance().isBookmarked(ids[0])) bookmarks.removeBookmarks(ids) else bookmarks.addBookmarks(ids)
                change.subscribe({ ClearBookmarksAction(controller, configuration).invoke(configurator) }, { (activity as? BaseActivity)?.onError(it) })
            }
            MenuItemType.CONFIGURE_ACCESSORIES, MenuItemType.THEMES -> showInAppPanel()
            MenuItemType.CONFIGURE_SHADES -> showInAppPanel(ToolboxTarget.TargetType.TARGET_SHADES_IN_APP_CONFIG)
            MenuItemType.PROJECT_CREATE_CAPTURE -> editCapture()
            // The drawing buttons go to the mask editor's outline (its history) on the 3D view's next frame.
            MenuItemType.DRAWING_CLEAR -> EditorCommand(0)
            MenuItemType.DRAWING_UNDO -> EditorCommand(1)
            MenuItemType.DRAWING_REDO -> CaptureCommand(1)
            // The other buttons have no action in the code.
            else -> Unit
        }
    }

    /**
     * Takes a screenshot of the 3D view as the sender style takes it; [onScreenshot] shows it.
     * [origin] is the button that asked for it.
     */
    fun takeScreenshot(origin: SendOrigin.SendButton) {
        AppController.getSceneState().exportScreenshot(AppController.orCreateCachedJson, origin)
    }

    /**
     * Shows the screenshot over the 3D view with its share and close buttons; nothing when the
     * send went without one. Only the screen in front acts on it: a 3D screen covered by another
     * still listens.
     */
    override fun onScreenshot(screenshot: File?, origin: SendOrigin.SendButton) {
        if (!isResumed) return
        if (origin in SEND_BUTTONS) return sendToRecap(screenshot, origin)
        if (screenshot == null) return
        withView<VisualizationFragment> {
            this.screenshot.image.value.set(Glide.with(context).load(screenshot).apply(VisualizationFragment.GLIDE_EXPOSURE_OPTIONS))
            AnimationHelper.play(ViewAnimator, this.screenshot.container.value, AnimationKind.ALPHA_IN, AnimationMode.ANIMATE)
            this.screenshot.shareButton.value.setOnClickListener { shareScreenshot(screenshot) }
            this.screenshot.closeButton.value.setOnClickListener { hideScreenshot(AnimationMode.ANIMATE) }
        }
    }

    /**
     * A send's screenshot (null over the camera) is the recap's picture: the recap of the send's
     * style takes the configurator's session and sends it with the picture.
     */
    private fun sendToRecap(screenshot: File?, origin: SendOrigin.SendButton) {
        val style = if (origin == SendOrigin.SendButton.ADD_TO_CART) RecapController.RecapStyle.CART else RecapController.RecapStyle.DIRECT_SEND
        val recap = controllerProvider?.getController(VisualizationFragment.recapNavigationItem(style)) as? ProjectScreen ?: return
        recap.init()
        recap.setListener(AppController.assetLoader.data().session)
        recap.shareFile(screenshot, origin)
    }

    /** Hands [screenshot] to the apps that share an image, and tracks the share. */
    fun shareScreenshot(screenshot: File) {
        val activity = activity ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .putExtra(Intent.EXTRA_STREAM, TalrerelFileProvider.contentProviderUri(activity, screenshot))
        activity.startActivity(Intent.createChooser(intent, ResourceStrings.getString(activity, R.string.share)))
        AppController.runWithController(ShareScreenshotJobAction(Analytics.tracker))
    }

    /** The multi-selection button shows the configurator's multi-selection on. */
    override fun select() = showMultiSelected(true)

    override fun unselect() = showMultiSelected(false)

    private fun showMultiSelected(selected: Boolean) {
        withView<VisualizationFragment> { buttonView(MenuItemType.MULTI_SELECTION)?.isSelected = selected }
    }

    /** Every button as the configuration shown says, the menus folded, and the tutorial of what the user has to do. */
    override fun reset() {
        withViewOnUiThread<VisualizationFragment> {
            collapseButtonGroups()
            updateButtons(emptySet())
            showUserContext()
        }
    }

    /**
     * The center view shows the tutorial of the user's part in the configurator's state and the 3D
     * view's AR tracking phase ([SceneBuildContext.userContext], [ContextStateRunnable]), or closes the
     * one shown when there is none.
     */
    fun showUserContext() {
        val activity = activity ?: return
        val tracker = (childFragmentManager.findFragmentById(R.id.fragment_visualization_3d) as? VisualizationSceneFragment)
            ?.gameListener?.scene?.tracker
        val markerless = tracker?.usesNativeTracking == true
        withView<VisualizationFragment> {
            ContextStateRunnable(SceneBuildContext.userContext(AppController.assetLoader.data(), tracker?.trackingState, tracker?.state), this, activity, markerless).run()
        }
    }

    /** The open menus fold. */
    override fun hide() {
        withView<VisualizationFragment> { collapseButtonGroups() }
    }

    /** The buttons of [categories] are laid again from the configuration shown. */
    override fun clearCategories(categories: Set<ProductField>) {
        withView<VisualizationFragment> { ApplyActionCategories(categories.toList(), false).invoke(this) }
    }

    /** The 3D screen has no top banner. */
    override fun updateBanner(mode: ConfigurationMode, hidden: Boolean, recap: TopBannerRecap) = Unit

    override fun createViewHolder(root: View): ViewHolderBase = VisualizationFragment(root)

    /**
     * The 3D view's host when the activity is not one (libGDX looks at the activity first): the
     * 3D application exiting leaves the screen.
     */
    override fun exit() {
        activity?.finish()
    }

    /**
     * The back button on the screen: a pending dismissal of the centre view runs, else an open
     * menu folds, else the catalogue step goes back, else the recap step is left for the
     * configuration, else the chooser panel goes back (its own back
     * button presses this one); false when none took it, and the screen is left.
     */
    fun handleBack(): Boolean =
        commitCapture() ||
        withViewOrDefault<VisualizationFragment, Boolean>(ReturnFalse) { ClearPendingCenterAction(this, it) as Boolean } ||
            withViewOrDefault<VisualizationFragment, Boolean>(ReturnFalse) { ReadCurrentState(this, it) as Boolean } ||
            leaveCatalogueStep() ||
            leaveRecapStep() ||
            (childFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as? Chooser_Container)?.onBackPressed() == true

    /** Back in the recap step leaves it for the configuration. */
    private fun leaveRecapStep(): Boolean =
        (selectedStep == VisualizationSteps.Step.RECAP).also {
            if (it) runOnController(StepSelectAction(VisualizationSteps.Step.CONFIGURATION, this))
        }

    /** Back in the catalogue step goes back in the multi-catalogue's catalogue, then leaves the step for the configuration. */
    private fun leaveCatalogueStep(): Boolean {
        if (selectedStep != VisualizationSteps.Step.CATALOG) return false
        val catalogue = childFragmentManager.findFragmentByTag(MULTI_CATALOG_TAG)?.childFragmentManager
            ?.findFragmentById(R.id.multi_catalog_container) as? CatalogFragment
        if (catalogue?.onBackPressed() != true) runOnController(StepSelectAction(VisualizationSteps.Step.CONFIGURATION, this))
        return true
    }

    /** The 3D view's mode before the eraser, which the capture's commit gives back. */
    private var modeBeforeEraser = Mode3d.VIEWER

    /**
     * Starts the edition of the project's capture in the eraser: its photo is copied to the working
     * file the eraser works on (CapturePhotoAction); nothing when the project has no capture.
     */
    private fun editCapture() {
        val configurator = AppController.assetLoader as ConfiguratorController
        val capture = configurator.dataStore.project.environment().currentBaseCapture() ?: return
        configurator.captures.capture = capture
        if (configurator.dataStore.mode != Mode3d.ERASER) modeBeforeEraser = configurator.dataStore.mode
        configurator.dataStore.mode = Mode3d.ERASER
        CapturePhotoAction(configurator.captures).invoke(configurator)
    }

    /** Back from the eraser commits the edited photo to its capture and gives the view its mode back; false outside it. */
    private fun commitCapture(): Boolean {
        val configurator = AppController.assetLoader as ConfiguratorController
        if (configurator.captures.capture == null) return false
        configurator.captures.commitCapture(configurator)
        configurator.dataStore.mode = modeBeforeEraser
        return true
    }

    /**
     * The screen of the step the user is on beside the 3D view: the catalogue step shows the
     * multi-catalogue in the left toolbox, its tabs the catalogue's main categories and, with the
     * configurator's bookmarks, the bookmarks; the other steps remove it ([RemoveMultiCatalogFragment]),
     * and the recap step shows the recap there ([RecapFragment]).
     */
    fun showStep() = withView<VisualizationFragment> {
        if (selectedStep != VisualizationSteps.Step.CATALOG) {
            RemoveMultiCatalogFragment(this, childFragmentManager)
            val recap = childFragmentManager.findFragmentByTag(RECAP_TAG)
            if (selectedStep == VisualizationSteps.Step.RECAP && recap == null) {
                createTransaction(childFragmentManager, true)
                    .replace(R.id.visualization_toolbox_left_container, RecapFragment.newInstance(selectedStep.navigationItem), RECAP_TAG)
                    .commitAllowingStateLoss()
            } else if (selectedStep != VisualizationSteps.Step.RECAP && recap != null) {
                createTransaction(childFragmentManager, false).remove(recap).commitAllowingStateLoss()
            }
            return@withView
        }
        if (childFragmentManager.findFragmentByTag(MULTI_CATALOG_TAG) != null) return@withView
        val catalog = DataLayer.catalogs().current(true)
        createTransaction(childFragmentManager, true)
            .replace(R.id.visualization_toolbox_left_container, MultiCatalogFragment.create(
                selectedStep.navigationItem,
                CatalogItem(CatalogItem.ItemType.DIRECT_CHILDREN, CatalogItem.Kind.MAIN_CATEGORIES, catalog),
                bookmarksItem = CatalogItem(CatalogItem.ItemType.BOOKMARKS, catalog = catalog)
                    .takeIf { ModelConfiguration.isConfiguratorBookmarksEnabled },
            ), MULTI_CATALOG_TAG)
            .commitAllowingStateLoss()
    }

    /** Runs [action] on the configurator screen's controller; nothing when the host gives none. */
    fun runOnController(action: (NavigationController) -> Unit) {
        controllerProvider?.getController(NavigationItem.VISUALIZATION)?.let(action)
    }

    /**
     * Opens the in-app configuration panel (the chooser) in the toolbox column when the
     * configuration being edited is configured in the app; only a host that gives the choosers'
     * controllers shows one. [targetType] is the part of the configuration it edits.
     */
    fun showInAppPanel(targetType: ToolboxTarget.TargetType = ToolboxTarget.TargetType.TARGET_IN_APP_CONFIG) {
        if (controllerProvider == null) return
        val configuration = AppController.instance?.data()?.configuration ?: return
        if (!configuration.isUsingInAppConfig) return
        childFragmentManager.beginTransaction()
            .replace(
                R.id.visualization_toolbox_right_container,
                Chooser_Container.newInstance(ToolboxTarget(targetType)),
            )
            .commitAllowingStateLoss()
    }

    companion object Companion {
        /** The multi-catalogue's tag, which [RemoveMultiCatalogFragment] looks for. */
        private const val MULTI_CATALOG_TAG = "MultiCatalogFragmentTag"

        /** The recap step's fragment's tag. */
        private const val RECAP_TAG = "RecapFragmentTag"

        /** Puts the 3D view, a new [VisualizationSceneFragment], in the screen's 3D container. */
        @JvmStatic
        fun replaceVisualization(fragment: VisualizationMainFragment, action: ReplaceVisualizationFragmentAction) {
            when (action) {
                ReplaceVisualizationFragmentAction.DEFAULT ->
                    fragment.childFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_visualization_3d, VisualizationSceneFragment())
                        .commitAllowingStateLoss()
                        .also { fragment.showInAppPanel() }
            }
        }

        /**
         * The send buttons of the toolbar (add to cart, direct send) take the screen to the recap
         * step, where the project is priced and sent; the other buttons are not send buttons.
         */
        fun handleSendButton(fragment: VisualizationMainFragment, button: SendOrigin.SendButton) {
            when (button) {
                SendOrigin.SendButton.ADD_TO_CART,
                SendOrigin.SendButton.DIRECT_SEND_BUTTON_MAIN,
                SendOrigin.SendButton.DIRECT_SEND_BUTTON_SECONDARY -> {
                    fragment.runOnController(StepSelectAction(VisualizationSteps.Step.RECAP, fragment))
                    // The recap sends the project with a screenshot of the 3D view (onScreenshot).
                    fragment.takeScreenshot(button)
                }
                else -> throw IllegalArgumentException("Not a send button: $button")
            }
        }

        /** The buttons that send the project through the recap. */
        private val SEND_BUTTONS = setOf(
            SendOrigin.SendButton.ADD_TO_CART,
            SendOrigin.SendButton.DIRECT_SEND_BUTTON_MAIN,
            SendOrigin.SendButton.DIRECT_SEND_BUTTON_SECONDARY,
        )

        /** A display's event (a_2 kind 11); no event is defined yet (see DisplayEvents). */
        @JvmStatic
        fun handleDisplayEvent(fragment: VisualizationMainFragment, event: com.talrerel.osmose.android.util.DisplayEvents.Event?) = Unit
    }
}
