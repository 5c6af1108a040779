package app.visualization.handlers

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.talrerel.osmose.android.sofadreams.R

/**
 * The title bar of a configurator screen (classic style, or the part chooser's style): its search
 * field and its loading indicator. The bar's views are found in [setUp] and dropped in
 * [lazyRelease].
 */
class ConfiguratorTitleController(
    /** The bar itself, laid out by its screen. */
    val titleView: View,
    val partChooserStyle: Boolean,
) {
    private var searchView: EditText? = null
    private var progressView: ProgressBar? = null

    /** Finds the bar's views and shows the bar, with its search field closed. */
    fun setUp(savedInstanceState: Bundle?) {
        searchView = titleView.findViewById(R.id.configurator_title_search)
        progressView = titleView.findViewById(R.id.configurator_title_progress)
        titleView.visibility = View.VISIBLE
        setSearching(false, false)
        setLoading(false)
    }

    /** Shows the bar when expanded, hides it otherwise; animated fades it. */
    fun setExpanded(expanded: Boolean, animated: Boolean) {
        titleView.animate().cancel()
        if (!animated) {
            titleView.alpha = 1f
            titleView.visibility = if (expanded) View.VISIBLE else View.GONE
        } else if (expanded) {
            titleView.alpha = 0f
            titleView.visibility = View.VISIBLE
            titleView.animate().alpha(1f).start()
        } else {
            titleView.animate().alpha(0f).withEndAction { titleView.visibility = View.GONE }.start()
        }
    }

    fun setBackgroundColorRes(@ColorRes colorRes: Int) {
        titleView.setBackgroundColor(ContextCompat.getColor(titleView.context, colorRes))
    }

    /** Shows the search field while searching; animated fades it. */
    fun setSearching(searching: Boolean, animated: Boolean) {
        val search = searchView ?: return
        search.animate().cancel()
        if (animated && searching) {
            search.alpha = 0f
            search.animate().alpha(1f).start()
        } else {
            search.alpha = 1f
        }
        search.visibility = if (searching) View.VISIBLE else View.GONE
    }

    /** Shows query in the search field; submit also moves the cursor to its end, as after typing. */
    fun setQuery(query: String?, submit: Boolean) {
        val search = searchView ?: return
        search.setText(query)
        if (submit) search.setSelection(search.text.length)
    }

    fun setLoading(loading: Boolean) {
        progressView?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Drops the bar's views once its screen's view is gone. */
    fun lazyRelease() {
        titleView.animate().cancel()
        searchView = null
        progressView = null
    }
}
