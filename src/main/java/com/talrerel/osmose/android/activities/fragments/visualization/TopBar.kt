package com.talrerel.osmose.android.activities.fragments.visualization

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.talrerel.osmose.android.sofadreams.R
import holders.ViewHolderBase

/**
 * The row of buttons at the top of the configurator screen (close, help, settings, chat,
 * warning): seen only while one of its buttons is.
 */
class TopBar(root: View) : ViewHolderBase(root) {
    private var bar: ViewGroup? = null

    override fun setUp(savedInstanceState: Bundle?) {
        bar = findView(R.id.fragment_visualization_top_bar)
        refresh()
    }

    /** Shows the bar when one of its buttons is to be seen, hides it otherwise. */
    fun refresh() {
        val bar = bar ?: return
        val anyShown = (0 until bar.childCount).any { bar.getChildAt(it).visibility == View.VISIBLE }
        bar.visibility = if (anyShown) View.VISIBLE else View.GONE
    }

    override fun clearViews() {
        bar = null
    }
}
