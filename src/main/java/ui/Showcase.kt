package ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.talrerel.osmose.android.sofadreams.R

/**
 * The help showcase of a screen: its layout laid over the activity, with a title and a sentence,
 * shown once per screen id (the ids already shown are kept in the preferences).
 */
object Showcase {
    private const val PREFERENCES = "showcase"

    /**
     * Shows the showcase [layout] of [screenId] over [activity], with [titleId] and [textId], unless
     * it was shown before; its dismiss button (or a tap on it) closes it.
     */
    @JvmStatic
    fun show(activity: Activity, @LayoutRes layout: Int, @StringRes titleId: Int, @StringRes textId: Int, screenId: String) {
        val preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (preferences.getBoolean(screenId, false)) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        preferences.edit().putBoolean(screenId, true).apply()
        val showcase = LayoutInflater.from(activity).inflate(layout, content, false)
        showcase.findViewById<TextView>(R.id.showcase_title)?.setText(titleId)
        showcase.findViewById<TextView>(R.id.showcase_text)?.setText(textId)
        val dismiss = View.OnClickListener { content.removeView(showcase) }
        showcase.setOnClickListener(dismiss)
        showcase.findViewById<View>(R.id.showcase_dismiss)?.setOnClickListener(dismiss)
        content.addView(showcase)
    }
}
