/*
 * Packs eighteen deferred actions into one Runnable, covering view cleanup, dialogs,
 * settings-widget binding, button states and capture saving. Each constructor fixes a type code
 * from 8 to 25 and stores its two arguments in caller and args. run() switches on that code, casts
 * both values back to the types that constructor accepted, and performs the action. Nothing is
 * done at construction, so the captured objects are read only when run() is called. The casts hold
 * because each code is written by exactly one constructor, always with arguments of the matching
 * types.
 */
package androidx.constraintlayout.motion.widget

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import adapters.SearchAdapter

import api.ApiClient

import arhelp.PrintMarkerClickListener
import app.visualization.handlers.WaitingDialogConfig
import app.project.list.SettingsAdapterItem
import app.project.list.SwitchRunnable

import com.bumptech.glide.request.RequestOptions

import clicks.ClickListeners

import com.bumptech.glide.Glide
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.osmose.android.activities.fragments.visualization.ReplaceVisualizationFragmentAction
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationKind
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.DisplayEvents
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import items.ListItem
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemBasic

import configurator.ConfiguratorCallback
import configurator.ConfiguratorController

import data.DataLayer

import app.model.EditorState as DrawingAction

import settings.ActionItem
import settings.NumberItem
import settings.SeekBarView
import settings.SpinnerItem

import kotlin.jvm.internal.Ref

import buttons.ButtonsController
import buttons.MenuItemType

import app.preferences.AppPreferences

import scene.build.ProcessingState as DialogController

import storage.BaseDataManager
import storage.RawDataManager

import toggles.PreferenceToggleListener

import utils.ViewAnimator
import utils.ViewUtils

import app.whitepage.WhitePagePresenter

import java.util.Locale

/**
 * Runnable that performs one of several deferred actions, selected by [type],
 * on the two captured values [caller] and [args].
 */
class a_2 : Runnable {
    /**
     * Assigned once by a constructor to a value from 8 to 25 and never changed; run() branches on
     * it.
     */
    @JvmField
    val type: Int
    /**
     * caller always holds the first constructor argument and args the second. Both are typed Any?
     * so that one class can carry every pairing.
     */
    @JvmField
    val caller: Any?
    @JvmField
    val args: Any?

    constructor(holder: ProjectDetailsFragment.ViewHolder, overlayView: View?) {
        // Codes 8 to 25 are assigned one per constructor in declaration order. Overloads are
        // chosen by the static types of both arguments.
        type = 8
        caller = holder
        args = overlayView
    }

    constructor(viewGroup: ViewGroup, view: View?) {
        type = 9
        caller = viewGroup
        args = view
    }

    constructor(waitingDialogConfig: WaitingDialogConfig, activity: Activity?) {
        type = 10
        caller = waitingDialogConfig
        args = activity
    }

    constructor(visualizationMainFragment: VisualizationMainFragment, event: DisplayEvents.Event?) {
        type = 11
        caller = visualizationMainFragment
        args = event
    }

    /**
     * The nullable Bundle comes first here, so for code 12 caller may be null and the fragment
     * sits in args.
     */
    constructor(bundle: Bundle?, visualizationMainFragment: VisualizationMainFragment) {
        type = 12
        caller = bundle
        args = visualizationMainFragment
    }

    constructor(visualizationFragment: VisualizationFragment, animationKind: AnimationKind?) {
        type = 13
        caller = visualizationFragment
        args = animationKind
    }

    /**
     * Has the same first parameter type as the AnimationKind constructor, so only the second
     * argument's static type decides between codes 13 and 14.
     */
    constructor(visualizationFragment: VisualizationFragment, list: List<DrawingAction>?) {
        type = 14
        caller = visualizationFragment
        args = list
    }

    /**
     * The four SettingsViewHolder constructors (codes 15 to 18) differ only in the settings item
     * type they receive.
     */
    constructor(holder: SettingsAdapterItem.SettingsViewHolder, numberItem: NumberItem?) {
        type = 15
        caller = holder
        args = numberItem
    }

    constructor(holder: SettingsAdapterItem.SettingsViewHolder, seekBarView: SeekBarView?) {
        type = 16
        caller = holder
        args = seekBarView
    }

    constructor(holder: SettingsAdapterItem.SettingsViewHolder, spinnerItem: SpinnerItem?) {
        type = 17
        caller = holder
        args = spinnerItem
    }

    constructor(holder: SettingsAdapterItem.SettingsViewHolder, actionItem: ActionItem?) {
        type = 18
        caller = holder
        args = actionItem
    }

    constructor(holder: SearchAdapter.ViewHolder, searchItem: SearchItemBasic?) {
        type = 19
        caller = holder
        args = searchItem
    }

    constructor(fragmentActivity: FragmentActivity, th: Throwable?) {
        type = 20
        caller = fragmentActivity
        args = th
    }

    constructor(editText: EditText, value: Ref.IntRef?) {
        type = 21
        caller = editText
        args = value
    }

    constructor(textView: TextView, str: String?) {
        type = 22
        caller = textView
        args = str
    }

    constructor(itemAdapter: ItemAdapter<*>, list: List<*>?) {
        type = 23
        caller = itemAdapter
        args = list
    }

    constructor(configuratorController: ConfiguratorController, whitePagePresenter: WhitePagePresenter) {
        type = 24
        caller = configuratorController
        args = whitePagePresenter
    }

    /**
     * Code 25 has no branch of its own in run() and is handled by the else branch.
     */
    constructor(apiMode: ApiMode, manager: RawDataManager?) {
        type = 25
        caller = apiMode
        args = manager
    }

    override fun run() {
        // Every branch starts by casting caller and args back; a mismatched pair would throw
        // ClassCastException here.
        when (type) {
            // Detaches the captured view from the holder's container.
            8 -> {
                (caller as ProjectDetailsFragment.ViewHolder).container().removeView(args as View?)
            }

            9 -> {
                val parent = caller as ViewGroup
                val view = args as View
                // The parent fades out while the Glide request bound to the child view is cleared,
                // using the child's own context.
                ViewAnimator.animate(parent, AnimationKind.ALPHA_OUT).start()
                Glide.with(view.context).clear(view)
            }

            10 -> {
                val waitingDialogConfig = caller as WaitingDialogConfig
                val activity = args as Activity
                // When the config is not active, the branch does nothing at all, so no layout is
                // inflated.
                if (waitingDialogConfig.isActive) {
                    // Clearing the container first stops a second run from stacking another copy
                    // of the help layout.
                    waitingDialogConfig.views.container!!.removeAllViews()
                    // Inflated with attachToRoot false so the container supplies layout params,
                    // then added explicitly below.
                    val inflate = LayoutInflater.from(activity).inflate(
                        R.layout.fragment_visualization_help_ar_loading,
                        waitingDialogConfig.views.container, false
                    )
                    val arLoadingImage =
                        inflate.findViewById<TalrerelImageView>(R.id.fragment_visualization_help_ar_loadingimage)
                    inflate.findViewById<View>(R.id.fragment_visualization_help_ar_print_marker)
                        .setOnClickListener(PrintMarkerClickListener(activity, 0))
                    (inflate.findViewById<View>(R.id.fragment_visualization_help_ar_print_marker_text) as TextView).text =
                        DataLayer.settings().displayedMarkerUrl
                    waitingDialogConfig.views.container!!.addView(inflate)
                    // Loads the tutorial drawable through the activity's request manager at 0.75
                    // of its size; lock() stops these options from being modified later.
                    arLoadingImage.set(
                        Glide.get(
                            activity
                        ).requestManagerRetriever.get(activity).load(R.drawable.tuto_ar)
                            .apply(RequestOptions().sizeMultiplier(0.75f).lock())
                    )
                    waitingDialogConfig.views.show()
                    // The checkbox starts from the stored CLOSE_BIG_LOADING preference, and its
                    // listener writes changes back through PreferenceToggleListener.
                    waitingDialogConfig.views.closeCheckBox!!.isChecked =
                        AppPreferences.getBoolean(activity, "CLOSE_BIG_LOADING")
                    waitingDialogConfig.views.closeCheckBox!!.setOnCheckedChangeListener(PreferenceToggleListener(activity))
                    waitingDialogConfig.views.closeButton!!.setOnClickListener(ClickListeners.dismiss)
                    val animator = ViewAnimator.animate(
                        waitingDialogConfig.views.container!!,
                        AnimationKind.ALPHA_IN
                    )
                    // INSTANT mode is set before start(), so the fade-in is applied in INSTANT
                    // mode instead of the default.
                    animator.setMode(AnimationMode.INSTANT)
                    animator.start()
                }
            }

            11 -> {
                val visualizationMainFragment = caller as VisualizationMainFragment
                val event = args as DisplayEvents.Event?
                VisualizationMainFragment.handleDisplayEvent(visualizationMainFragment, event)
            }

            12 -> {
                val bundle = caller as Bundle?
                val visualizationMainFragment =
                    args as VisualizationMainFragment
                // A non-null Bundle makes this branch a no-op. Only a null one triggers the
                // DEFAULT replacement.
                if (bundle == null) {
                    VisualizationMainFragment.replaceVisualization(
                        visualizationMainFragment,
                        ReplaceVisualizationFragmentAction.DEFAULT
                    )
                }
            }

            13 -> {
                val visualizationFragment = caller as VisualizationFragment
                val animationKind = args as AnimationKind
                // Running animations are reset before the new one starts, so the occultation view
                // animates from a clean state.
                ViewUtils.resetAnimation(visualizationFragment.occultationView)
                ViewAnimator.animate(visualizationFragment.occultationView, animationKind).start()
                ViewUtils.resetAnimation(visualizationFragment.touchInterceptView)
                // GONE takes the touch-intercept view out of layout as well as hiding it.
                visualizationFragment.touchInterceptView.visibility = View.GONE
            }

            14 -> {
                val visualizationFragment = caller as VisualizationFragment
                @Suppress("UNCHECKED_CAST")
                val list = args as List<DrawingAction>

                // Each menu item is enabled only if its matching action is in the list. For
                // example, a list of just UNDO enables undo and disables clear and redo.
                visualizationFragment.buttonsController.setItemEnabled(
                    MenuItemType.DRAWING_CLEAR,
                    list.contains(DrawingAction.CLEAR_ALL)
                )
                visualizationFragment.buttonsController.setItemEnabled(
                    MenuItemType.DRAWING_REDO,
                    list.contains(
                        DrawingAction.REDO
                    )
                )
                visualizationFragment.buttonsController.setItemEnabled(
                    MenuItemType.DRAWING_UNDO,
                    list.contains(
                        DrawingAction.UNDO
                    )
                )
            }

            15 -> {
                val holder = caller as SettingsAdapterItem.SettingsViewHolder
                val numberItem = args as NumberItem
                // Branches 15 to 17 wire the listener carried by the settings item onto the
                // holder's widget; each widget must already be non-null.
                holder.decimalEditText!!.setListener(numberItem.listener)
            }

            16 -> {
                val holder = caller as SettingsAdapterItem.SettingsViewHolder
                val seekBarView = args as SeekBarView
                holder.slider!!.setOnSeekBarChangeListener(seekBarView.seekBarListener)
            }

            17 -> {
                val holder = caller as SettingsAdapterItem.SettingsViewHolder
                val spinnerItem = args as SpinnerItem
                holder.spinner!!.setOnItemSelectedListener(spinnerItem.selectionListener)
            }

            18 -> {
                val holder = caller as SettingsAdapterItem.SettingsViewHolder
                val actionItem = args as ActionItem
                // Delegates to SwitchRunnable and runs it synchronously on the current thread.
                SwitchRunnable(holder, actionItem).run()
            }

            19 -> {
                val holder = caller as SearchAdapter.ViewHolder
                val searchItem = args as SearchItemBasic
                // Sets the switch from the item's current selected() value rather than toggling
                // it.
                holder.selectionSwitch!!.isChecked = searchItem.selected()
            }

            20 -> {
                val fragmentActivity = caller as FragmentActivity
                val th = args as Throwable
                // Shows the throwable's message as the toast text, passing 1 as the duration
                // argument.
                Toast.makeText(
                    fragmentActivity,
                    th.message, 1
                ).show()
            }

            21 -> {
                val editText = caller as EditText
                val value = args as Ref.IntRef
                // Formats with the default locale, so 42 becomes "42" in English, while some
                // locales substitute their own digits.
                editText.setText(
                    String.format(
                        Locale.getDefault(),
                        "%d",
                        value.element
                    )
                )
            }

            22 -> {
                val textView = caller as TextView
                val str = args as String?
                textView.text = str
            }

            23 -> {
                @Suppress("UNCHECKED_CAST")
                (caller as ItemAdapter<ListItem<*>>).submitList(args as List<ListItem<*>>?)
            }

            24 -> {
                val configuratorController = caller as ConfiguratorController
                val whitePagePresenter = args as WhitePagePresenter
                // The try/finally ensures the SAVING dialog is dismissed even if any step after
                // show() throws.
                try {
                    val whitePageCapture: WhitePageCapture?
                    configuratorController.dialogs.show()
                    WhitePagePresenter.resetState(whitePagePresenter)
                    // The pending capture and its data are cleared on the presenter before the
                    // capture is sent anywhere.
                    whitePageCapture = WhitePagePresenter.pendingCapture(whitePagePresenter)
                    if (whitePageCapture != null) {
                        WhitePagePresenter.setPendingCapture(whitePagePresenter, null)
                        WhitePagePresenter.setPendingData(whitePagePresenter, null)
                        // A negative id goes to the API's createCapture with a
                        // ConfiguratorCallback built with 2; for example, id -1 is created
                        // remotely. Any id of 0 or more, such as 0 or 17, is saved through the
                        // data store instead.
                        if (whitePageCapture.id() < 0L) {
                            ApiClient.instance.captureService().createCapture(
                                configuratorController.dataStore.project,
                                whitePageCapture,
                                ConfiguratorCallback(configuratorController, 2)
                            )
                        } else {
                            configuratorController.dataStore.saveCapture(whitePageCapture)
                        }
                    }
                } finally {
                    configuratorController.dialogs.dismiss(DialogController.WaitingDialogType.SAVING)
                }
            }

            else -> {
                val apiMode = caller as ApiMode
                val manager: BaseDataManager = args as RawDataManager
                // Only HOME_BY_ME clears anything: null is stored under the TempRawData and
                // structures keys. Every other mode leaves the data source as it was.
                if (apiMode == ApiMode.HOME_BY_ME) {
                    manager.getDataSource().put("TempRawData", null)
                    manager.getDataSource().put("structures", null)
                }
            }
        }
    }
}
