package app.callbacks2

import android.util.Log
import errors.ErrorMapper
import io.reactivex.functions.Consumer

/**
 * Reports an error of the recap's work (the [code] tells which: 0 adding to the cart, 2 adding
 * after a direct send) and shows it on the recap's screen, when it is still bound to one.
 */
internal class ErrorHandler(
    private val owner: RecapController,
    private val code: Int,
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.e("RecapController", "Recap task $code failed", error)
        val activity = owner.activity ?: return
        activity.handleError(ErrorMapper.from(error).error)
    }
}
