package app.storage

import android.content.Context
import data.DataLayer

/** The stores of the user's session: the session itself, its projects and their captures. */
object SessionStore {
    /** Opens the stores, bound to the application context ([DataLayer.openProjects]). */
    @JvmStatic
    fun initialize(context: Context) {
        DataLayer.openProjects(context.applicationContext)
    }
}
