package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.leaf

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.visualization.handlers.ViewLayoutListener

/**
 * The leaf page of a chooser's navigation: the items a section offers (themes, shades,
 * accessories). Its items are refreshed on every layout pass of its view.
 */
abstract class ChooserItems_Base : Fragment() {

    /** Lays the page's items out again for the current size of its view. */
    abstract fun updateItems()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.addOnLayoutChangeListener(ViewLayoutListener(this))
    }

    companion object {
        @JvmStatic
        fun updateItems(chooserItems: ChooserItems_Base) {
            chooserItems.updateItems()
        }
    }
}
