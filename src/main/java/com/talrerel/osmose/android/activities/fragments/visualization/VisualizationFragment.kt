/*
 * Holds the visualization screen's views under one root and keeps its menu buttons in step with
 * the current configuration session. onFragmentCreated must run first: it assigns the lateinit
 * views, builds the TopBar, CenterView and ScreenshotView holders, and wires the side-column size
 * listeners that feed CenterView's margins. onFragmentDestroyed tears those holders down and
 * empties the buttons controller's maps. CenterView shows one tutorial layout at a time with a
 * cross-fade, keyed by a TutorialState so that asking for the same state twice does nothing.
 * updateButtons reads the session from AppController and decides, for each requested button type
 * or for all of them when the set is empty, whether it is shown or activated, routing visibility
 * through setButtonVisible.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import utils.AnimationHelper
import app.controller.AppController
import bookmarks.BookmarksManager
import buttons.ButtonGroup
import buttons.ButtonItem
import buttons.ButtonsController
import buttons.MenuItemType as ButtonType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.AnimationKind as AnimationType
import com.talrerel.osmose.android.util.AnimatorUtils
import com.talrerel.osmose.android.util.views.TalrerelAnimatedView
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonContainer
import com.talrerel.osmose.android.util.views.layouts.TalrerelButtonLayout
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.android.util.DirectSenderStyle
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Furniture
import data.DataLayer
import feedback.DistanceFeedbackRunnable
import java.io.File
import app.visualization.handlers.ActionClickListener
import arhelp.PrintMarkerClickListener as ActivityClickListener
import listeners.BottomBarLayoutListener
import markers.MarkerButtonClickListener
import app.home.contract.NavigationController
import app.home.popup.PopupDetailsHolder
import app.callbacks2.RecapController
import app.project.ButtonState
import app.project.ConfigurationMode
import app.project.ConfigurationSession
import app.callbacks2.ClickListener as TutorialMailClickListener
import tracking.TrackingStatus
import tutorials.ChooseProductClickListener
import tutorials.RetakePhotoClickListener
import tutorials.WhitepageClickListeners
import units.DimensionConverter as DimensionUtils
import utils.CrossFadeListener
import utils.ResourcesUtils
import utils.StringUtils
import utils.ViewAnimator as ViewAnimation
import utils.ViewUtils
import holders.ViewHolderBase

/**
 * View holder for the visualization screen; nearly every lateinit field is assigned in
 * onFragmentCreated, so reading one before that throws UninitializedPropertyAccessException.
 */
class VisualizationFragment(root: View) : ViewHolderBase(root) {
    /**
     * Side layouts (left, right, bottom) where buttonsController lays and refreshes the menu
     * buttons; layouts(null) walks all of them.
     */
    lateinit var buttonContainers: TalrerelButtonContainer
    /**
     * Owns the button items and groups in maps keyed by button type; setButtonVisible fills
     * buttons lazily and onFragmentDestroyed clears both maps.
     */
    val buttonsController: ButtonsController = ButtonsController()

    lateinit var closeButton: View
    lateinit var helpButton: View
    lateinit var warningButton: View
    lateinit var settingsButton: View
    lateinit var chatButton: View

    lateinit var topBar: TopBar

    lateinit var toolboxLeftContainer: ViewGroup
    lateinit var toolboxRightContainer: ViewGroup

    /**
     * The lookup runs only on first access, which onFragmentCreated makes, so the POI container
     * must exist in the root layout by then.
     */
    val popup: PopupDetailsHolder by lazy {
        PopupDetailsHolder(findView(R.id.visualization_poi_container), "VisualisationPOIPopup")
    }

    lateinit var screenshot: ScreenshotView
    lateinit var centerView: CenterView

    lateinit var touchInterceptView: ViewGroup
    lateinit var occultationView: ViewGroup

    lateinit var bottomBarBackground: View

    /**
     * Public main-thread handler for callers outside this holder; showDistanceFeedback never
     * clears it.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kept private so that showDistanceFeedback can drop every pending message on it without
     * touching work posted to mainHandler.
     */
    private val delayedHandler = Handler(Looper.getMainLooper())

    /**
     * Starts a transaction on fm with slide enter and exit animations chosen by device and
     * direction; the caller adds the fragment operations and commits. Example: on a phone with
     * forward=true and fromBottom=false, vertical is false, so the enter animation is
     * slide_in_right and the exit is slide_out_left; with forward=false they are slide_in_left and
     * slide_out_right.
     */
    fun createTransaction(
        fm: FragmentManager,
        forward: Boolean,
        fromBottom: Boolean = false,
    ): FragmentTransaction {
        // Tablets always slide vertically and ignore forward; so does any call with fromBottom
        // set.
        val vertical = isTablet || fromBottom
        return fm.beginTransaction()
            .setCustomAnimations(
                if (vertical) {
                    R.anim.slide_from_bottom
                } else if (forward) {
                    R.anim.slide_in_right
                } else {
                    R.anim.slide_in_left
                },
                if (vertical) {
                    R.anim.slide_to_bottom
                } else if (forward) {
                    R.anim.slide_out_left
                } else {
                    R.anim.slide_out_right
                },
            )
    }

    override fun onFragmentCreated(bundle: Bundle?) {
        // The controller's events level is 1 only on a tablet in landscape and 2 in every other
        // case.
        buttonsController.eventsLevel = if (isTablet && isLandscape) 1 else 2

        closeButton = findView(R.id.fragment_visualization_close)
        helpButton = findView(R.id.fragment_visualization_help)
        warningButton = findView(R.id.fragment_visualization_warning)
        settingsButton = findView(R.id.fragment_visualization_settings)
        // The settings button is only ever made visible here; when the flag is off it keeps the
        // visibility set in the layout.
        if (resources.getBoolean(R.bool.enable_configurator_settings)) {
            settingsButton.visibility = View.VISIBLE
        }

        chatButton = findView(R.id.fragment_visualization_chat)
        // The chat button appears only when the chat URL string is non-blank.
        if (!StringUtils.getString(context, R.string.chat_url).isBlank()) {
            chatButton.visibility = View.VISIBLE
        }

        // The top bar gets the same bundle and is torn down again in onFragmentDestroyed.
        topBar = TopBar(root).apply { onFragmentCreated(bundle) }

        toolboxLeftContainer = findView(R.id.visualization_toolbox_left_container) as ViewGroup
        toolboxRightContainer = findView(R.id.visualization_toolbox_right_container) as ViewGroup

        occultationView = findView(R.id.fragment_visualization_occultation) as ViewGroup
        touchInterceptView = findView(R.id.fragment_visualization_touch_intercept) as ViewGroup

        // Must be found before the bottom-background block and the size listeners below, which
        // both call layoutAt on it.
        buttonContainers = findView(R.id.fragment_visualization_controls) as TalrerelButtonContainer

        bottomBarBackground = findView(R.id.fragment_visualization_bottom_background)
        // With the menu background enabled, the background view is shown and the bottom layout
        // gets a layout-change listener that is handed this holder.
        if (resources.getBoolean(R.bool.configurator_menu_background)) {
            bottomBarBackground.visibility = View.VISIBLE
            buttonContainers
                .layoutAt(TalrerelButtonLayout.Side.BOTTOM)
                .addOnLayoutChangeListener(BottomBarLayoutListener(this))
        }

        // The centre view's container is assigned here directly; this method does not call
        // CenterView.onFragmentCreated.
        centerView = CenterView(root).apply {
            container = findView(
                R.id.fragment_visualization_centerview,
            ) as ViewGroup
        }

        // ScreenshotView finds its views lazily, so building it here performs no lookups.
        screenshot = ScreenshotView(root)

        // Each side column reports its size, which becomes the centre view's margin so full-width
        // tutorials do not sit under the side buttons; the left one is the step panels' margin too.
        buttonContainers.layoutAt(TalrerelButtonLayout.Side.LEFT).setSizeListener { first, _ ->
            centerView.leftMargin = first; centerView.updateMargins()
            toolboxLeftContainer.layoutParams =
                (toolboxLeftContainer.layoutParams as ViewGroup.MarginLayoutParams).apply { marginStart = first }
        }
        buttonContainers.layoutAt(TalrerelButtonLayout.Side.RIGHT).setSizeListener { first, _ ->
            centerView.rightMargin = first; centerView.updateMargins()
        }

        // The popup's setup runs here, which also forces its lazy creation; cancelable is turned
        // off right after that setup.
        popup.onFragmentCreated(bundle)
        popup.cancelable = false
    }

    /**
     * Releases the child holders and clears the button maps; it reads lateinit fields, so it must
     * only follow a completed onFragmentCreated.
     */
    override fun onFragmentDestroyed() {
        centerView.onFragmentDestroyed()
        screenshot.onFragmentDestroyed()
        topBar.onFragmentDestroyed()
        popup.onFragmentDestroyed()
        // Once emptied, the next setButtonVisible for a type creates a new ButtonItem and lays its
        // view again.
        buttonsController.apply {
            buttonGroups.clear()
            buttons.clear()
        }
    }

    /**
     * Tutorials the centre view can show; the three states flagged isSimpleTextView share one
     * message layout, so moving between them reuses the view and only changes its text.
     */
    enum class TutorialState(
        val isSimpleTextView: Boolean = false,
    ) {
        EMPTY,
        AR_MARKER_INITIALIZING,
        AR_MARKER_SEARCH,
        AR_NEEDS_FURNITURE(true),
        AR_MARKERLESS_INIT(true),
        AR_MARKERLESS_NEEDS_CLICK(true),
        WHITEPAGE_CAMERA,
        WHITEPAGE_EDITION_STEP1,
        WHITEPAGE_EDITION_STEP2,
    }

    /**
     * Shows one tutorial layout at a time inside container. showTutorial inflates mainView through
     * inflateMain, binds its listeners and painters, then calls showMain to cross-fade it in;
     * currentState blocks repeats, and fullWidth together with the side margins decides the
     * container's horizontal margins.
     */
    class CenterView(root: View) : ViewHolderBase(root) {
        lateinit var container: ViewGroup
        private lateinit var mainView: View

        lateinit var arTutoText: TextView
        lateinit var distanceLeftArrow: TalrerelAnimatedView
        lateinit var distanceRightArrow: TalrerelAnimatedView
        private lateinit var takePhotoButton: View
        private lateinit var finalizeButton: View

        /**
         * Starts as EMPTY, so an early showTutorial(EMPTY) returns at once without touching the
         * container.
         */
        private var currentState = TutorialState.EMPTY

        /**
         * Cleared on every hideMain call, including the one that each inflateMain makes.
         */
        var onDismissed: (() -> Unit)? = null
        /**
         * Set by inflateMain from its fullWidthContent argument and read by updateMargins.
         */
        var fullWidth: Boolean = false
        /**
         * Width of the left button column, pushed in by the size listener set in
         * onFragmentCreated; applied only when fullWidth is true.
         */
        var leftMargin: Int = 0
        /**
         * Width of the right button column, fed and applied the same way as leftMargin.
         */
        var rightMargin: Int = 0

        /**
         * Finds the same container that the enclosing holder assigns in its own onFragmentCreated.
         */
        override fun onFragmentCreated(bundle: Bundle?) {
            container = findView(R.id.fragment_visualization_centerview) as ViewGroup
        }

        /** Sets the tutorial's text when the tutorial shown has one. */
        fun showInfo(text: String) {
            // arTutoText is only assigned by the AR marker-initializing state and the message
            // states, so until one of those has been shown this does nothing.
            if (::arTutoText.isInitialized) {
                arTutoText.text = text
            }
        }

        /**
         * Switches the centre view to the tutorial for content, inflating and wiring its layout,
         * or fades the view out for EMPTY; currentState is updated only at the end.
         */
        fun showTutorial(
            activity: Activity,
            content: TutorialState,
        ) {
            // Repeating the current state keeps the existing view and its listeners as they are.
            if (content == currentState) {
                return
            }
            when (content) {
                // Full-width feedback layout; a single ArrowPainter instance, built from the
                // arrow-thickness dimension and 0, is shared by both distance arrows.
                TutorialState.AR_MARKER_INITIALIZING -> {
                    inflateMain(activity, R.layout.fragment_visualization_tuto_ar_initializing, true)
                    styleFeedback()
                    distanceLeftArrow = mainView.findViewById(R.id.fragment_visualization_tuto_ar_arrow_left)
                    distanceRightArrow = mainView.findViewById(R.id.fragment_visualization_tuto_ar_arrow_right)
                    arTutoText = mainView.findViewById(R.id.fragment_visualization_tuto_ar_text)
                    val defaultPainter =
                        TalrerelAnimatedView.ArrowPainter(
                            resources.getDimensionPixelSize(R.dimen.visualization_feedback_arrow_thickness),
                            0,
                        )
                    distanceLeftArrow.setPainter(defaultPainter)
                    distanceRightArrow.setPainter(defaultPainter)
                    showMain()
                }

                // Full-width marker-search layout with a sight painter; the marker actions panel
                // is hidden at once toward the bottom so it starts out of view until the marker
                // button opens it.
                TutorialState.AR_MARKER_SEARCH -> {
                    inflateMain(activity, R.layout.fragment_visualization_tuto_ar_search, true)
                    styleFeedback()
                    val sight = mainView.findViewById<TalrerelAnimatedView>(R.id.fragment_visualization_tuto_ar_search_sight)
                    sight.setPainter(
                        TalrerelAnimatedView.SightPainter(
                            activity.resources.getDimensionPixelSize(R.dimen.visualization_feedback_search_marker_sight_size),
                            activity.resources.getDimensionPixelSize(R.dimen.visualization_feedback_search_marker_sight_thickness),
                        ),
                    )
                    val markerActions = mainView.findViewById<View>(R.id.fragment_visualization_tuto_marker_actions)
                    ViewAnimation
                        .with(markerActions, AnimationType.TO_THE_BOTTOM)
                        .apply {
                            setMode(AnimationMode.INSTANT)
                            hideOnEnd = true
                        }.start()
                    // The same closer goes to the marker button listener and to the back action,
                    // so both restore the marker selection the same way.
                    val restoreMarkerSelection = MarkerActionsCloser(markerActions, this)
                    mainView
                        .findViewById<View>(R.id.fragment_visualization_tuto_marker_button)
                        .setOnClickListener(MarkerButtonClickListener(markerActions, this, restoreMarkerSelection))
                    markerActions
                        .findViewById<View>(R.id.fragment_visualization_tuto_back)
                        .setOnClickListener(ActionClickListener(restoreMarkerSelection, 0))
                    markerActions
                        .findViewById<View>(R.id.fragment_visualization_tuto_mail)
                        .setOnClickListener(TutorialMailClickListener(this, activity))
                    markerActions
                        .findViewById<View>(R.id.fragment_visualization_tuto_print)
                        .setOnClickListener(ActivityClickListener(activity, 1))
                    showMain()
                }

                TutorialState.AR_NEEDS_FURNITURE, TutorialState.AR_MARKERLESS_INIT, TutorialState.AR_MARKERLESS_NEEDS_CLICK -> {
                    // The message layout is only inflated when the previous state was not already a text message
                    val reAppear = !currentState.isSimpleTextView
                    if (reAppear) {
                        inflateMain(activity, R.layout.fragment_visualization_tuto_ar_message, true)
                    }
                    val sight = mainView.findViewById<TalrerelAnimatedView>(R.id.fragment_visualization_tuto_ar_sight)
                    if (reAppear) {
                        sight.setPainter(
                            TalrerelAnimatedView.SightPainter(
                                activity.resources.getDimensionPixelSize(R.dimen.visualization_ar_tuto_sight_corner_size),
                                activity.resources.getDimensionPixelSize(R.dimen.visualization_ar_tuto_sight_thickness),
                            ),
                        )
                    }
                    // Looked up again each time because mainView may have just been replaced by
                    // inflateMain.
                    arTutoText = mainView.findViewById(R.id.fragment_visualization_tuto_ar_text)
                    // The else branch cannot be reached, since the enclosing branch admits only
                    // these three states.
                    val sessionString =
                        StringUtils.getString(
                            activity,
                            when (content) {
                                TutorialState.AR_MARKERLESS_INIT -> R.string.sentence_ar_searching
                                TutorialState.AR_MARKERLESS_NEEDS_CLICK -> R.string.sentence_ar_needs_click
                                TutorialState.AR_NEEDS_FURNITURE -> R.string.choose_product
                                else -> throw IllegalArgumentException("Unsupported content $content")
                            },
                        )
                    // A newly inflated view gets its text directly; a reused one, already on
                    // screen, gets it through ViewUtils.changeText.
                    if (reAppear) {
                        arTutoText.text = sessionString
                    } else {
                        ViewUtils.changeText(
                            arTutoText,
                            sessionString,
                        )
                    }
                    // Searching keeps the text clickable with no listener, so taps on it are
                    // consumed and do nothing, and shows the sight; needing a click makes the text
                    // non-clickable so taps are not consumed by it; needing furniture opens the
                    // product chooser on tap.
                    when (content) {
                        TutorialState.AR_MARKERLESS_INIT -> {
                            arTutoText.setOnClickListener(null)
                            arTutoText.isClickable = true
                            arTutoText.isFocusable = true
                            sight.visibility = View.VISIBLE
                        }

                        TutorialState.AR_MARKERLESS_NEEDS_CLICK -> {
                            arTutoText.setOnClickListener(null)
                            arTutoText.isClickable = false
                            arTutoText.isFocusable = false
                            sight.visibility = View.GONE
                        }

                        TutorialState.AR_NEEDS_FURNITURE -> {
                            arTutoText.setOnClickListener(ChooseProductClickListener.INSTANCE)
                            arTutoText.isClickable = true
                            arTutoText.isFocusable = true
                            sight.visibility = View.GONE
                        }

                        else -> throw IllegalArgumentException("Unsupported content $content")
                    }
                    // A reused view is already on screen, so only a newly built one is cross-faded
                    // in.
                    if (reAppear) {
                        showMain()
                    }
                }

                // Whitepage layouts are not full width, so updateMargins sets zero side margins
                // for them.
                TutorialState.WHITEPAGE_CAMERA -> {
                    inflateMain(activity, R.layout.fragment_visualization_tuto_whitepage_camera, false)
                    val sight = mainView.findViewById<TalrerelAnimatedView>(R.id.fragment_visualization_whitepage_camera_sight)
                    sight.setPainter(
                        TalrerelAnimatedView.FramePainter(
                            activity.resources.getDimensionPixelSize(R.dimen.visualization_whitepage_tuto_sight_thickness),
                        ),
                    )
                    showMain()
                }

                TutorialState.WHITEPAGE_EDITION_STEP1 -> {
                    inflateMain(activity, R.layout.fragment_visualization_tuto_whitepage_edition_step1, false)
                    // Step 1 binds the take-photo button to the whitepage TAKE_PHOTO listener.
                    takePhotoButton = mainView.findViewById(R.id.fragment_visualization_whitepage_take_photo)
                    takePhotoButton.setOnClickListener(WhitepageClickListeners.TAKE_PHOTO)
                    showMain()
                }

                TutorialState.WHITEPAGE_EDITION_STEP2 -> {
                    inflateMain(activity, R.layout.fragment_visualization_tuto_whitepage_edition_step2, false)
                    finalizeButton = mainView.findViewById(R.id.fragment_visualization_whitepage_finalize)
                    finalizeButton.setOnClickListener(WhitepageClickListeners.FINALIZE)
                    // Step 2 reuses the same take-photo id but binds the retake listener, next to
                    // the finalize button.
                    takePhotoButton = mainView.findViewById(R.id.fragment_visualization_whitepage_take_photo)
                    takePhotoButton.setOnClickListener(RetakePhotoClickListener.INSTANCE)
                    showMain()
                }

                else -> {
                    // EMPTY and any other state fade the container out; children are removed at
                    // the end only if the state is still EMPTY by then.
                    hideMain(true)
                }
            }
            // Set after the branch, so the fade-out's end check sees the new state, and a tutorial
            // chosen before that fade ends keeps its views.
            currentState = content
        }

        /**
         * Puts mainView into the container. With no child yet it adds the view at alpha 0 and
         * fades it to 1 over 200 ms; otherwise it fades the current child out over 100 ms and lets
         * CrossFadeListener swap in the new view. The container itself then fades in and its
         * margins are updated. mainView must already have been set by inflateMain.
         */
        fun showMain() {
            val container = this.container
            val fragment = mainView
            // Pending animations on the container and its first child are stopped first, so a fade
            // still running from an earlier switch cannot finish on top of this one.
            ViewUtils.resetAnimations(container)
            container.animation?.cancel()
            container.animate().cancel()
            try {
                container
                    .getChildAt(
                        0,
                    )?.animate()
                    ?.cancel()
                container
                    .getChildAt(
                        0,
                    )?.animate()
                    ?.cancel()
            } catch (exception: ClassCastException) {
                // ignored
            }
            val current = container.getChildAt(0)
            // Total cross-fade time in milliseconds; the fade-out takes half of it, 100 ms.
            var animationDate = 200L
            if (current == null) {
                container.removeAllViews()
                fragment.alpha = 0f
                container.addView(fragment)
                AnimatorUtils
                    .floatAnimator(fragment, AnimatorUtils.Property.ALPHA, fragment.alpha, 1f)
                    .setDuration(animationDate)
                    .start()
            } else {
                // Fade the current child out, the listener swaps in the new view halfway
                val animator =
                    AnimatorUtils
                        .floatAnimator(current, AnimatorUtils.Property.ALPHA, current.alpha, 0f)
                        .setDuration(animationDate / 2)
                animator.addListener(CrossFadeListener(animator, container, fragment, animationDate))
                animator.start()
            }
            // Fades the container back in, since an earlier hideMain(true) may have faded it out.
            ViewAnimation.with(this.container, AnimationType.ALPHA_IN).start()
            // Applies fullWidth, which inflateMain has just set for the new view.
            updateMargins()
        }

        /**
         * Inflates layoutId as the next main view without adding it to the container; showMain or
         * the cross-fade listener adds it later.
         */
        fun inflateMain(
            context: Context,
            @LayoutRes layoutId: Int,
            fullWidthContent: Boolean,
        ) {
            // Resets the container's animations and clears onDismissed before the new view is
            // built.
            hideMain(false)
            fullWidth = fullWidthContent
            // Passing container as parent gives mainView layout params of the container's type,
            // which styleFeedback casts to MarginLayoutParams.
            mainView = LayoutInflater.from(context).inflate(layoutId, container, false)
        }

        /**
         * Rounds the corners of the feedback background and lifts the view above the toolbox; it
         * changes the params object in place, so it must run after inflateMain and before showMain
         * adds the view.
         */
        fun styleFeedback() {
            ViewUtils.setRoundedCorners(
                mainView.findViewById(R.id.fragment_visualization_feedback_background),
                resources.getDimensionPixelOffset(R.dimen.button_rounded_radius).toFloat(),
                true,
                true,
                isTablet,
                isTablet,
            )
            val lp = mainView.layoutParams as ViewGroup.MarginLayoutParams
            // Raw bottom margin: 100 for a tablet in landscape, 80 for a tablet in portrait and 0
            // on phones; it is converted with DimensionUtils.convert before use.
            val toolboxUpMargin = if (isTablet) if (isLandscape) 100 else 80 else 0
            lp.bottomMargin = DimensionUtils.convert(context, 1, toolboxUpMargin).toInt()
        }

        /**
         * With status true, fades out a non-empty container and clears it at the end only if no
         * tutorial replaced EMPTY in the meantime; with false, only resets the container's
         * animations, as inflateMain needs before a swap.
         */
        fun hideMain(status: Boolean) {
            onDismissed = null
            if (status) {
                if (container.childCount > 0) {
                    val view = container
                    ViewAnimation
                        .with(view, AnimationType.ALPHA_OUT)
                        .apply {
                            onEnd = {
                                if (this@CenterView.currentState == TutorialState.EMPTY) {
                                    this@CenterView.container.removeAllViews()
                                }
                            }
                        }.start()
                }
            } else {
                ViewUtils.resetAnimations(container)
            }
        }

        /**
         * Example: with side columns of 120 px and 96 px, a full-width tutorial gets left and
         * right margins of 120 and 96, while a whitepage tutorial gets 0 and 0. Assigning
         * layoutParams again makes the container lay out with the new margins.
         */
        fun updateMargins() {
            val lp = container.layoutParams as ViewGroup.MarginLayoutParams
            if (fullWidth) {
                lp.leftMargin = leftMargin
                lp.rightMargin = rightMargin
            } else {
                lp.leftMargin = 0
                lp.rightMargin = 0
            }
            container.layoutParams = lp
        }
    }

    /**
     * Each view is looked up on the first read of its value, so hideScreenshot is the first to
     * resolve the container and the two buttons.
     */
    class ScreenshotView(root: View) : ViewHolderBase(root) {
        val container: Lazy<View> = lazy { findView(R.id.fragment_visualization_screenshot_container) }
        val image: Lazy<TalrerelImageView> = lazy { findView(R.id.fragment_visualization_screenshot_image) as TalrerelImageView }
        val shareButton: Lazy<View> = lazy { findView(R.id.fragment_visualization_screenshot_share) }
        val closeButton: Lazy<View> = lazy { findView(R.id.fragment_visualization_screenshot_close) }
    }

    /** Reloads the photo slides of the POI details popup. */
    fun refreshSlides() = popup.refreshSlides()

    /**
     * Null when the type has no item or its view was never laid.
     */
    fun buttonView(button: ButtonType): View? = buttonsController.buttons[button]?.view

    /**
     * Collapses the groups of every side layout. The non-short-circuit or makes each layout be
     * collapsed even after one has reported a change; the result is true if any layout changed.
     */
    fun collapseButtonGroups(): Boolean {
        var valueChange = false
        buttonContainers.layouts(null).forEach { layout ->
            valueChange = valueChange or buttonsController.collapseGroups(layout, null)
        }
        return valueChange
    }

    /**
     * With a file, shows it full screen over the occultation view; with null, fades that view out
     * and removes its children when the fade ends.
     */
    fun showRoomCapture(file: File?) {
        if (file == null) {
            ViewAnimation
                .with(occultationView, AnimationType.ALPHA_OUT)
                .apply { onEnd = occultationView::removeAllViews }
                .start()
        } else {
            // An image view from an earlier call is reused; otherwise any other content is removed
            // and a fresh one inflated.
            var imageView = occultationView.findViewById<TalrerelImageView?>(R.id.item_big_room_capture_image)
            if (imageView == null) {
                occultationView.removeAllViews()
                imageView =
                    LayoutInflater.from(context).inflate(
                        R.layout.item_big_room_capture,
                        occultationView,
                        false,
                    ) as TalrerelImageView
                occultationView.addView(imageView)
            }
            ViewAnimation.with(occultationView, AnimationType.ALPHA_IN).start()
            val imgFile = file
            // These options skip both the memory and the disk cache, so each call decodes the file
            // again rather than showing cached pixels for the same path.
            val options = GLIDE_EXPOSURE_OPTIONS
            val istab = Glide.with(context).load(imgFile).apply(options)
            imageView.set(istab)
        }
    }

    /**
     * Writes the AR tracking's message ([info], then [detail] on its own line) in the center
     * view's tutorial text; nothing when there is no message or the tutorial shown has no text.
     */
    fun updateCenterView(info: String?, detail: String?) {
        // Example: info "Move closer" with detail "" shows only "Move closer"; with detail "Tilt
        // up" it shows both lines.
        if (info == null) {
            return
        }
        centerView.showInfo(if (detail.isNullOrBlank()) info else "$info\n$detail")
    }

    /**
     * Clears every pending message on delayedHandler before posting, so when calls come quickly
     * only the newest distance and orientation feedback runs; it runs later on the main thread,
     * never inside this call.
     */
    fun showDistanceFeedback(
        distance: TrackingStatus.DistanceState,
        orientation: TrackingStatus.OrientationState,
    ) {
        delayedHandler.removeCallbacksAndMessages(null)
        delayedHandler.post(
            DistanceFeedbackRunnable(
                centerView,
                distance,
                this,
                orientation,
            ),
        )
    }

    /**
     * Shows or hides the menu button for a type, creating and registering its item the first time,
     * then refreshes it in the container. shown is set to true when enabling and is never reset
     * here; hiding only changes visibility.
     */
    fun setButtonVisible(
        button: ButtonType,
        enabled: Boolean,
    ) {
        val container = buttonContainers
        val actual =
            buttonsController.buttons[button] ?: run {
                ButtonItem(button).apply { buttonsController.buttons[button] = this }
            }
        // A button met for the first time gets its view, laid in the menu's layout.
        if (actual.view == null) buttonsController.layButton(container, button)
        if (enabled) {
            actual.shown = true
            actual.setVisible(true)
        } else {
            actual.setVisible(false)
        }
        buttonsController.refresh(container, button, false, null)
    }

    /**
     * Plays the screenshot container's fade-out in the given mode and detaches both button
     * listeners.
     */
    fun hideScreenshot(animType: AnimationMode) {
        AnimationHelper.play(
            ViewAnimation,
            screenshot.container.value,
            AnimationType.ALPHA_OUT,
            animType,
        )
        screenshot.closeButton.value.setOnClickListener(null)
        screenshot.shareButton.value.setOnClickListener(null)
    }

    /**
     * Updates the visibility and activation of the given menu buttons from the current session; an
     * empty set updates all of them. In camera modes the camera buttons are then enabled only
     * while content is displayed.
     */
    fun updateButtons(buttons: Set<ButtonType>) {
        val configuration = AppController.assetLoader.data().session
        if (buttons.isEmpty() || buttons.contains(ButtonType.MULTI_SELECTION)) {
            // HIDDEN hides the button, ENABLED also marks it activated; any other state shows it
            // without activation.
            val multipleMode: ConfigurationSession.MultiSelectionState = configuration.getMultiSelectionState()
            val visibleState = multipleMode != ConfigurationSession.MultiSelectionState.HIDDEN
            val activatedState = multipleMode == ConfigurationSession.MultiSelectionState.ENABLED
            val buttonType = ButtonType.MULTI_SELECTION
            val button = buttonView(buttonType)
            // Activation is stored on the type itself and copied to the view only when that view
            // exists.
            buttonType.setIsActivated(activatedState)
            button?.isActivated = buttonType.isActivated()
            setButtonVisible(buttonType, visibleState)
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.PRICE_TOGGLE)) {
            val buttonType = ButtonType.PRICE_TOGGLE
            val button = buttonView(buttonType)
            // Price toggle: activation only, never visibility, and it is activated when the
            // corrected price display is off for the session's catalog.
            buttonType.setIsActivated(!Model.instance().correctedPriceDisplay(configuration.catalog))
            button?.isActivated = buttonType.isActivated()
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.THEMES)) {
            val buttonType = ButtonType.THEMES
            // The themes button needs the global flag and then a shade config whose
            // canDisplayMainShadeButton decides. A single selection uses its own furniture's
            // config only when it displays themes; otherwise the selected configurations must all
            // display themes and share the first one's dressing id.
            val enabled =
                if (!ModelConfiguration.isThemeButtonEnabled) {
                    false
                } else {
                    val selected = configuration.getSingleConfiguration()
                    var shadeConfig: ShadeConfig = ShadeConfig.NO_CONFIG
                    if (selected != null) {
                        val furniture: Furniture? = selected.furniture()
                        if (furniture != null && furniture.displayThemes) {
                            shadeConfig = furniture.shadeConfig()
                        }
                    } else {
                        // Example: two selected items with themes and dressing id 5 keep the first
                        // item's shade config; if the second has dressing id 7, the config drops
                        // to NO_CONFIG and the loop stops.
                        var lastDressingId: Long? = null
                        val configurations = configuration.getSelectedConfigurations()
                        if (!configurations.isEmpty()) {
                            for ((i, current: Configuration) in configurations.withIndex()) {
                                val furniture: Furniture? = current.furniture()
                                val displayThemes = furniture != null && furniture.displayThemes
                                if (displayThemes) {
                                    if (i == 0) {
                                        shadeConfig = current.furniture().shadeConfig()
                                        lastDressingId = current.furniture().dressingId()
                                    } else if (lastDressingId != current.furniture().dressingId()) {
                                        shadeConfig = ShadeConfig.NO_CONFIG
                                        lastDressingId = null
                                    }
                                } else {
                                    lastDressingId = null
                                    shadeConfig = ShadeConfig.NO_CONFIG
                                }
                                // Stops once the chain is broken or the first config cannot show
                                // the button; the following items cannot change the result after
                                // that.
                                if (lastDressingId == null || !shadeConfig.canDisplayMainShadeButton) {
                                    break
                                }
                            }
                        }
                    }
                    shadeConfig.canDisplayMainShadeButton
                }
            setButtonVisible(buttonType, enabled)
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.SWITCH_AR)) {
            val buttonType = ButtonType.SWITCH_AR
            // SWITCH_AR is shown when AR is enabled on rooms or the project has no room
            // configuration.
            setButtonVisible(
                buttonType,
                DataLayer.instance().features().enableArOnRooms || configuration.project.roomConfiguration(false) == null,
            )
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.ADD_FURNITURE)) {
            // Without multiple-furniture support every flag takes ChangeFlags' defaults; with an
            // empty selection ChangeFlags(true) is used; otherwise replacing and duplicating need
            // exactly one selected item.
            val flags =
                if (configuration.canAddMultipleFurnitures()) {
                    configuration.getSelectedConfigurations().let { selected: List<Configuration> ->
                        val selectedSize = selected.size
                        when (selectedSize) {
                            0 -> ConfigurationSession.ChangeFlags(true)
                            else -> {
                                val canReplace =
                                    selectedSize == 1 && ModelConfiguration.isConfiguratorFurnitureReplaceEnabled && selected[0].hasCollection()
                                val canDuplicate =
                                    selectedSize == 1 && ModelConfiguration.isConfiguratorFurnitureDuplicateEnabled
                                // Example: 3 basic configurations with 1 selected gives 2, so
                                // deleting is allowed whatever the room or the deletion setting.
                                val missingConfigurations = configuration.project.basicConfigurations().size - selectedSize
                                val canDelete =
                                    (
                                        configuration.project.environment().type() == EnvironmentType.ROOM_3D &&
                                            configuration.project.environment().room().isVisible
                                    ) ||
                                        ModelConfiguration.isLastFurnitureDeletionEnabled ||
                                        missingConfigurations > 0
                                ConfigurationSession.ChangeFlags(false, canDuplicate, canDelete, canReplace)
                            }
                        }
                    }
                } else {
                    ConfigurationSession.ChangeFlags()
                }
            // Any set flag rebuilds the furniture group; the first type in the list becomes the
            // main button and the rest its alternatives. Example: accessories and environment only
            // give ADD_FURNITURE as main with REMOVE_FURNITURE as its alternative.
            if (flags.accessories || flags.shades || flags.environment || flags.room) {
                val orderedGroupTypes =
                    ArrayList<ButtonType>().apply {
                        if (flags.accessories) {
                            add(ButtonType.ADD_FURNITURE)
                        }
                        if (flags.environment) {
                            add(ButtonType.REMOVE_FURNITURE)
                        }
                        if (flags.shades) {
                            add(ButtonType.DUPLICATE)
                        }
                        if (flags.room) {
                            add(ButtonType.REPLACE_FURNITURE)
                        }
                    }

                // Manually set buttons as group
                val group = buttonsController
                val layout = buttonContainers
                val groupType = ButtonType.ADD_FURNITURE
                // The group is laid in the menu's layout the first time, as setButtonVisible lays a button.
                if (groupType !in group.buttonGroups) group.layButton(layout, groupType)

                // orderedGroupTypes has at least one entry here because one flag is set, so the
                // null group is not produced on this path.
                group.buttonGroups[groupType]?.let { previousGroup: ButtonGroup ->
                    group.findLayout(layout, previousGroup.key)?.let { previousGroupLayout: TalrerelButtonLayout ->
                        val newGroup: ButtonGroup? =
                            if (orderedGroupTypes.isNotEmpty()) {
                                // The new group keeps the old key, so storing it under main.key
                                // replaces the old entry in buttonGroups; each alternative carries
                                // that key as its group key.
                                val main = ButtonGroup(previousGroup.key, group.createButton(orderedGroupTypes[0], previousGroupLayout))
                                (1 until orderedGroupTypes.size).forEach { i ->
                                    val alt = group.createButton(orderedGroupTypes[i], previousGroupLayout)
                                    alt.groupKey = main.key
                                    main.alternatives.add(alt)
                                }
                                main.primary!!.refresh()
                                main.secondary?.refresh()
                                main.alternatives.forEach { it.refresh() }
                                group.buttonGroups[main.key] = main
                                main
                            } else {
                                null
                            }
                        // Swaps the group's entry in the layout that held the old group.
                        previousGroupLayout.replaceGroup(previousGroup.key, newGroup?.toEntry(), null)
                    }
                }
            } else {
                // With no flag set, the four furniture buttons are hidden one by one instead of
                // regrouped.
                setButtonVisible(ButtonType.ADD_FURNITURE, false)
                setButtonVisible(ButtonType.REMOVE_FURNITURE, false)
                setButtonVisible(ButtonType.REPLACE_FURNITURE, false)
                setButtonVisible(ButtonType.DUPLICATE, false)
            }
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.PROJECT_EDIT)) {
            // The project slot holds either the create-room button or the edit button; the two
            // calls pass the same pair in opposite order, and canEditProject is passed to both.
            if (configuration.showsRoomCreation()) {
                buttonsController.swapButtons(
                    buttonContainers,
                    ButtonType.PROJECT_CREATE_ROOM,
                    ButtonsController.projectEditButton(),
                    configuration.canEditProject(),
                )
            } else {
                buttonsController.swapButtons(
                    buttonContainers,
                    ButtonsController.projectEditButton(),
                    ButtonType.PROJECT_CREATE_ROOM,
                    configuration.canEditProject(),
                )
            }
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.POIC)) {
            val buttonType = ButtonType.POIC
            // POIC needs the data layer's switch and any configuration mode other than NONE.
            val enabled =
                if (DataLayer.instance().isPoicEnabled()) {
                    configuration.computeConfigurationMode() != ConfigurationMode.NONE
                } else {
                    false
                }
            setButtonVisible(buttonType, enabled)
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.CONFIGURE_ACCESSORIES)) {
            val buttonType = ButtonType.CONFIGURE_ACCESSORIES
            // Shown only when the accessories mode computed with the flags (true, false) is
            // IN_APP.
            setButtonVisible(
                buttonType,
                configuration.computeConfigurationMode(true, false) == ConfigurationMode.IN_APP,
            )
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.CONFIGURE_SHADES)) {
            val buttonType = ButtonType.CONFIGURE_SHADES
            // Hidden as soon as any targeted configuration is modular, whatever the computed mode.
            val selection = configuration.getTargetedConfigurations(false, true)
            val modular = selection.firstOrNull { it.isModular() }
            setButtonVisible(
                buttonType,
                modular == null && configuration.computeConfigurationMode(false, true, selection) == ConfigurationMode.IN_APP,
            )
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.POII)) {
            setButtonVisible(
                ButtonType.POII,
                configuration.hasPointsOfInterest(),
            )
        }
        // Either navigation type refreshes both, and both are shown only when navigation is
        // enabled and the project has exactly one configuration.
        if (buttons.isEmpty() || buttons.contains(ButtonType.NEXT_PRODUCT) || buttons.contains(ButtonType.PREVIOUS_PRODUCT)) {
            val hasNavigationItems =
                (
                    ModelConfiguration.isConfiguratorNavigationEnabled &&
                        configuration.project.allConfigurations().size == 1
                )
            setButtonVisible(ButtonType.NEXT_PRODUCT, hasNavigationItems)
            setButtonVisible(ButtonType.PREVIOUS_PRODUCT, hasNavigationItems)
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.WEB)) {
            setButtonVisible(
                ButtonType.WEB,
                configuration.getSingleConfiguration().let {
                    it != null && !it.isRoom() && it.hasFurniture() && it.furniture().hasUrl()
                },
            )
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.BOOKMARKS)) {
            // Hidden unless bookmarks are enabled and a single non-room configuration is selected;
            // then Enabled when its furniture is bookmarked, Disabled otherwise.
            val bookmarkState =
                if (ModelConfiguration.isConfiguratorBookmarksEnabled) {
                    configuration.getSingleConfiguration().let {
                        if (it != null && !it.isRoom()) {
                            if (BookmarksManager.instance().isBookmarked(it.furniture().id())) {
                                ButtonState.Enabled
                            } else {
                                ButtonState.Disabled
                            }
                        } else {
                            ButtonState.Hidden
                        }
                    }
                } else {
                    ButtonState.Hidden
                }
            val buttonType = ButtonType.BOOKMARKS
            val button = buttonView(buttonType)
            buttonType.setIsActivated(bookmarkState == ButtonState.Enabled)
            // Activation reaches the view only when the state displays the button and the view
            // already exists.
            if (button != null && bookmarkState.isButtonDisplayed) {
                button.isActivated = buttonType.isActivated()
            }
            setButtonVisible(
                buttonType,
                bookmarkState.isButtonDisplayed,
            )
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.DATASHEET)) {
            setButtonVisible(
                ButtonType.DATASHEET,
                configuration.let {
                    if (ModelConfiguration.isConfiguratorDatasheetEnabled) {
                        // A missing selection or catalog counts as having no datasheet.
                        it.getSingleConfiguration()?.catalog()?.datasheet() ?: false
                    } else {
                        false
                    }
                },
            )
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.DIRECT_SEND)) {
            // Example: with direct send enabled, the send-without-recap option on and sending
            // limited to salable items, the button shows only if some basic configuration is
            // available for sale.
            val displayed =
                ModelConfiguration.isDirectSendEnabled && (
                    !ModelConfiguration.isDirectSendWithoutRecapEnabled ||
                        !AppController.orCreateCachedJson.onlyForSalable ||
                        configuration.project.basicConfigurations().any(Configuration::isAvailableForSale)
                )
            setButtonVisible(
                ButtonType.DIRECT_SEND,
                displayed,
            )
            // Beside it, the send in the app's own mode where the main button mails, and the add to cart.
            setButtonVisible(ButtonType.DIRECT_SEND_SECONDARY, displayed && DirectSenderStyle.resolveSendMode(root.context) != null)
            // The cart button follows only its own setting, but it is refreshed only when direct
            // send is requested or all buttons are.
            setButtonVisible(ButtonType.ADD_TO_CART, ModelConfiguration.isCartEnabled)
        }
        if (buttons.isEmpty() || buttons.contains(ButtonType.VIDEOS)) {
            // Needs videos enabled and a single selection whose furniture has a non-empty video
            // list; any null on the way hides it.
            setButtonVisible(
                ButtonType.VIDEOS,
                ModelConfiguration.areConfiguratorVideosEnabled &&
                    configuration.getSingleConfiguration()?.furniture()?.videos?.isNotEmpty() == true,
            )
        }

        // Outside camera modes the camera buttons' enabled state is left as it was.
        if (!AppController.assetLoader.data().mode.useCamera()) {
            return
        }

        // An empty request means every camera button; otherwise only the requested types that are
        // camera buttons.
        val relevantUpdates =
            if (buttons.isEmpty()) {
                ButtonsController.cameraButtons()
            } else {
                buttons.filter { ButtonsController.cameraButtons().contains(it) }
            }

        if (relevantUpdates.isEmpty()) {
            return
        }

        // Camera buttons are enabled only while content is displayed; types without a laid view
        // are skipped.
        val enabled = AppController.assetLoader.data().displayState.isContentDisplayed()
        relevantUpdates.forEach { buttonType ->
            val button = buttonView(buttonType) ?: return@forEach
            button.isEnabled = enabled
        }
    }

    /**
     * Does nothing while the asset loader is inactive; otherwise posts a runnable built from this
     * holder and the recap entries onto the root view, so it runs on the main thread after this
     * call returns.
     */
    fun postRecap() {
        val data = if (AppController.assetLoader.isActive) AppController.assetLoader.data() else return
        val recapStyle = data.recapEntries
        root.post(
            androidx.constraintlayout.motion.widget.a_2(
                this,
                recapStyle,
            ),
        )
    }

    /**
     * Glide request options shared by all instances, and the mapping from recap style to
     * navigation item.
     */
    companion object Companion {
        /**
         * Scales decoded images by the low-heap multiplier from ResourcesUtils.
         */
        val GLIDE_DEFAULT_OPTIONS = RequestOptions().sizeMultiplier(ResourcesUtils.LOW_HEAP_MULT)
        /**
         * Same scaling as the default options, but never cached in memory or on disk, so a file
         * rewritten at the same path is decoded again.
         */
        val GLIDE_EXPOSURE_OPTIONS =
            RequestOptions()
                .sizeMultiplier(ResourcesUtils.LOW_HEAP_MULT)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)

        /**
         * Maps NONE, CART and DIRECT_SEND to their recap navigation items; any other style throws
         * IllegalArgumentException.
         */
        fun recapNavigationItem(
            style: RecapController.RecapStyle,
        ) = when (style) {
            RecapController.RecapStyle.NONE -> NavigationController.NavigationItem.RECAP_ONLY
            RecapController.RecapStyle.CART -> NavigationController.NavigationItem.RECAP_CART
            RecapController.RecapStyle.DIRECT_SEND -> NavigationController.NavigationItem.RECAP_SEND
            else -> throw IllegalArgumentException("Unsupported recap style : $style")
        }
    }
}
