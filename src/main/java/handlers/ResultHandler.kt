package handlers

import android.util.Log
import io.reactivex.functions.Consumer

/** The shared error handler of background tasks the user waits on no answer from: it logs the error. */
class ResultHandler private constructor() : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.e("ResultHandler", "Background task failed", error)
    }

    companion object {
        @JvmField
        val INSTANCE = ResultHandler()
    }
}
