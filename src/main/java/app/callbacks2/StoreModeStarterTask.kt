package app.callbacks2

import java.util.concurrent.TimeUnit

/**
 * Schedules [ActionRunnable] for [owner] behind a 500 ms timer.
 */
class StoreModeStarterTask(
    private val owner: SettingsPresenter
       ) : () -> Any? {
    /**
     * The timer runs ActionRunnable once after 500 ms.
     */
    override fun invoke() = yi.b_2.l(500L, TimeUnit.MILLISECONDS).i(
        ActionRunnable(owner), dj.a_2.e
    )
}
