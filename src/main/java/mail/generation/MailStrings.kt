package mail.generation

import androidx.annotation.StringRes
import app.preferences.AppPreferences

/** The app's text of this string resource. */
fun @receiver:StringRes Int.str(): String = AppPreferences.appContext.getString(this)
