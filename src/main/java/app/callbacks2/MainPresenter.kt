package app.callbacks2

import android.view.View
import android.widget.CheckBox
import app.visualization.handlers.WaitingDialogConfig
import com.talrerel.osmose.android.activities.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The configurator screen's presenter as the platform sees it: the [activity] it runs in, the
 * waiting dialogs' state, and a queue of UI [tasks] (showing or dismissing a waiting dialog) that
 * run one after the other on the main thread, whatever thread posts them.
 */
class MainPresenter {
    /** The screen's activity; null until one is attached. */
    var activity: BaseActivity? = null

    private val waitingDialogs = WaitingDialogConfig()

    /** UI tasks, run in order on the main thread. */
    val tasks: Subject<() -> Unit> = PublishSubject.create<() -> Unit>().toSerialized()

    init {
        tasks.observeOn(AndroidSchedulers.mainThread()).subscribe { task -> task() }
    }

    /** The waiting dialogs' state on the screen. */
    fun waitingDialogConfig(): WaitingDialogConfig = waitingDialogs

    /** The box the user ticks to confirm before going on, checked by the platform (checkConfirmation). */
    val confirmation = Confirmation()

    /** Whether the presenter has an activity to show things in. */
    fun isReady(): Boolean = activity != null

    /** A confirmation box: its [views], once the screen has bound them. */
    class Confirmation {
        val views = Views()

        class Views {
            var checkBox: CheckBox? = null
            var root: View? = null
        }
    }
}
