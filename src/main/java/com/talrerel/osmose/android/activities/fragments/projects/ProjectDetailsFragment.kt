package com.talrerel.osmose.android.activities.fragments.projects

import android.view.ViewGroup

/**
 * The project details screen (the projects' navigation, issue 9; its fragment is in no file yet).
 * What is here is its view holder as androidx.constraintlayout.motion.widget.a_2 kind 8 uses it:
 * an overlay shown over the details is removed from the holder's container.
 */
class ProjectDetailsFragment {
    class ViewHolder(private val container: ViewGroup) {
        /** The view the details and their overlays are laid out in. */
        fun container(): ViewGroup = container
    }
}
