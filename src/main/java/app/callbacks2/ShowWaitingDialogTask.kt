/*
 * Builds and shows the dialog for one waiting-dialog type on the presenter's activity, tagging the
 * fragment with the type name so DismissWaitingDialogTask can find it later. The type is resolved
 * first: LOADING_WITH_AR_HELP becomes LOADING when the stored ARCore flag is true, and otherwise a
 * runnable is posted to the guidance container and no dialog is shown. Each remaining type picks a
 * factory and its strings, and the alert and cart types also set the two local flags that control
 * cancelling and callback wrapping. Unlisted types throw IllegalArgumentException.
 */
package app.callbacks2

import android.os.Bundle
import app.function.Action
import app.visualization.handlers.DialogCallbackWrapper
import app.visualization.handlers.MaxConfigDialogAction
import app.visualization.handlers.ProjectCreationAction
import app.visualization.handlers.ProjectSavedAction
import app.visualization.handlers.ProjectSavingAction
import app.visualization.handlers.StoreFeedbackAction
import com.talrerel.osmose.android.sofadreams.R
import dialogs.AlertDialog2
import dialogs.CartDialog
import dialogs.RatingDialog
import dialogs.StoreFeedbackDialog
import dialogs.WaitingDialogFactory
import app.preferences.AppPreferences
import scene.build.ProcessingState.WaitingDialogType
import utils.ResourceStrings

/**
 * Shows the dialog matching [dialogType] and hooks [callback] to it.
 *
 * `LOADING_WITH_AR_HELP` becomes `LOADING` when ARCore is available;
 * otherwise it is shown through the AR help view instead of a dialog.
 */
class ShowWaitingDialogTask(
    private val presenter: MainPresenter,
    private val dialogType: WaitingDialogType,
    private val callback: Action?,
) : () -> Unit {
    override fun invoke() {
        // This config is needed both for the enabled check and for the guidance container in the
        // AR help branch.
        val config = presenter.waitingDialogConfig()

        // The activity is dereferenced with !! before the enabled check, so it must be attached
        // even when dialogs are disabled.
        val c = presenter.activity!!
        val manager = c.supportFragmentManager

        /*
         * Nothing is shown while dialogs are disabled
         */
        if (!config.enabled) return

        var _type = dialogType

        // This must match the resolution in DismissWaitingDialogTask, or the dismiss lookup
        // searches for a different tag.
        _type = if (_type == WaitingDialogType.LOADING_WITH_AR_HELP && AppPreferences.getBoolean(c, "IS_AR_CORE_AVAILABLE")) {
            WaitingDialogType.LOADING
        } else {
            _type
        }

        /*
         * The AR help view is shown instead of a dialog
         */
        if (_type == WaitingDialogType.LOADING_WITH_AR_HELP) {
            // The container is required here: !! throws if it is null.
            config.guidance.container!!.post(
                androidx.constraintlayout.motion.widget.a_2(config, c)
            )
            return
        }

        // Only PRICE_DETAILS, MAXIMUM_CONFIG_REACHED, PROJECT_SAVED, PROJECT_NEEDS_SAVING and
        // PROJECT_NEEDS_CREATION set these to true; every other case leaves both false.
        var isDismissable = false
        var isCancellable = false

        val dialog = when (_type) {
            WaitingDialogType.LOADING -> {
                WaitingDialogFactory.create(
                    title = ResourceStrings.getString(c, R.string.loading),
                    message = ResourceStrings.getString(c, R.string.please_wait)
                )
            }

            WaitingDialogType.PROCESSING -> {
                WaitingDialogFactory.create(
                    title = ResourceStrings.getString(c, R.string.processing),
                    message = ResourceStrings.getString(c, R.string.please_wait)
                )
            }

            WaitingDialogType.PROCESSING_CANCELABLE -> {
                WaitingDialogFactory.createCancelable(
                    title = ResourceStrings.getString(c, R.string.processing),
                    message = ResourceStrings.getString(c, R.string.please_wait),
                    useBackdrop = true
                )
            }

            // The rating dialog is built directly, with its cancel button turned off through the
            // CancelButtonKey argument.
            WaitingDialogType.RATING -> {
                RatingDialog().apply {
                    arguments = Bundle().apply {
                        putBoolean("CancelButtonKey", false)
                    }
                }
            }

            // SCREENSHOT and WHITE_PAGE_PHOTO use the same saving-picture texts.
            WaitingDialogType.SCREENSHOT -> {
                WaitingDialogFactory.create(
                    title = ResourceStrings.getString(c, R.string.saving_picture),
                    message = ResourceStrings.getString(c, R.string.please_wait)
                )
            }

            // This is an informational alert with a single OK button. It can be cancelled, and its
            // callback is wrapped.
            WaitingDialogType.PRICE_DETAILS -> {
                isDismissable = true
                isCancellable = true

                AlertDialog2.create(
                    title = ResourceStrings.getString(c, R.string.price),
                    message = ResourceStrings.getString(c, R.string.sentence_price_info),
                    positiveText = ResourceStrings.getString(c, android.R.string.ok)
                )
            }

            WaitingDialogType.MAXIMUM_CONFIG_REACHED -> {
                isDismissable = true
                isCancellable = true

                AlertDialog2.create(
                    title = ResourceStrings.getString(c, R.string.warning),
                    message = ResourceStrings.getString(c, R.string.sentence_furniture_limit),
                    positiveText = ResourceStrings.getString(c, android.R.string.ok)
                ).apply {
                    // MaxConfigDialogAction is attached as the dialog's action, separate from any
                    // callback set further down.
                    action = MaxConfigDialogAction
                }
            }

            WaitingDialogType.CAPTURE -> {
                WaitingDialogFactory.create(
                    title = ResourceStrings.getString(c, R.string.screen_shot),
                    message = ResourceStrings.getString(c, R.string.please_wait)
                )
            }

            WaitingDialogType.WHITE_PAGE_PHOTO -> {
                WaitingDialogFactory.create(
                    title = ResourceStrings.getString(c, R.string.saving_picture),
                    message = ResourceStrings.getString(c, R.string.please_wait)
                )
            }

            WaitingDialogType.SAVING -> {
                WaitingDialogFactory.create(
                    title = ResourceStrings.getString(c, R.string.saving),
                    message = ResourceStrings.getString(c, R.string.please_wait)
                )
            }

            WaitingDialogType.PROJECT_SAVED -> {
                isDismissable = true
                isCancellable = true

                AlertDialog2.create(
                    title = ResourceStrings.getString(c, R.string.project),
                    message = ResourceStrings.getString(c, R.string.sentence_success_saved),
                    positiveText = ResourceStrings.getString(c, android.R.string.ok)
                ).apply {
                    action = ProjectSavedAction
                }
            }

            WaitingDialogType.PROJECT_NEEDS_SAVING -> {
                isDismissable = true
                isCancellable = true
                // PROJECT_NEEDS_SAVING and PROJECT_NEEDS_CREATION differ only in their message and
                // in the action they attach.
                CartDialog.create(
                    false,
                    ResourceStrings.getString(c, R.string.project),
                    ResourceStrings.getString(c, R.string.sentence_project_needs_saving),
                    ResourceStrings.getString(c, R.string.save),
                    ResourceStrings.getString(c, R.string.close)
                ).apply {
                    action = ProjectSavingAction
                }
            }

            WaitingDialogType.PROJECT_NEEDS_CREATION -> {
                isDismissable = true
                isCancellable = true
                CartDialog.create(
                    false,
                    ResourceStrings.getString(c, R.string.project),
                    ResourceStrings.getString(c, R.string.sentence_project_needs_creation),
                    ResourceStrings.getString(c, R.string.save),
                    ResourceStrings.getString(c, R.string.close)
                ).apply {
                    action = ProjectCreationAction
                }
            }

            // The title, messages, button labels and URL are all passed in as string arguments,
            // with NeedsConfirmationKey set to true. This type leaves both flags false.
            WaitingDialogType.STORE_FEEDBACK -> {
                StoreFeedbackDialog().apply {
                    arguments = Bundle().apply {
                        putString("TitleKey", ResourceStrings.getString(c, R.string.website_in_menu))
                        putString("ConfirmationMessageKey", ResourceStrings.getString(c, R.string.sentence_store_feedback_message))
                        putString("PositiveTextKey", ResourceStrings.getString(c, R.string.yes))
                        putString("NegativeTextKey", ResourceStrings.getString(c, R.string.no))
                        putString("NeutralTextKey", ResourceStrings.getString(c, R.string.sentence_change_customer))
                        putString("UrlKey", ResourceStrings.getString(c, R.string.web_link))
                        putString("FinalButtonTextKey", ResourceStrings.getString(c, R.string.exit))
                        putBoolean("NeedsConfirmationKey", true)
                    }
                    action = StoreFeedbackAction
                }
            }

            else -> throw IllegalArgumentException("Unsupported dialog type : $_type")
        }.apply {
            // This applies to every dialog built above, so each type that leaves the flag false is
            // shown as not cancelable.
            isCancelable = isCancellable
        }

        /*
         * Dismissable dialogs get their callback wrapped
         */
        var dialogCallback: Action? = callback
        if (isDismissable) {
            // For dismissable types only, the callback is passed through androidx.core.view.a_2
            // before use, even when it is null.
            dialogCallback = androidx.core.view.a_2(dialogCallback)
        }

        // When no callback results, dialog.callback is left unset.
        dialogCallback?.also {
            dialog.callback = DialogCallbackWrapper(it)
        }

        // The tag is WaitingDialogTag plus the type name, for example WaitingDialogTagLOADING,
        // which is what the dismiss task searches for.
        dialog.show(manager, "WaitingDialogTag${_type.name}")
        // This runs the show transaction right away, so a dismiss that follows soon after can
        // already find the fragment by its tag.
        manager.executePendingTransactions()
    }
}
