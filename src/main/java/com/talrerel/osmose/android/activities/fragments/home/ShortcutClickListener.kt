package com.talrerel.osmose.android.activities.fragments.home

import android.view.View
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut

/**
 * Click on a home page shortcut: the fragment's home controller opens the shortcut's target.
 * Kind 0 is a click on the shortcut's inner layout, kind 1 on the whole shortcut view; both open
 * the same target.
 */
class ShortcutClickListener(
    private val fragment: SlideHomepageFragment,
    private val shortcut: HomePageShortcut,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A detached fragment has no controller any more: the click is dropped.
        fragment.controller?.onShortcutSelected(shortcut)
    }
}
