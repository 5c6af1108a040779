/*
 * Shows one Furniture, which create stores in the fragment's arguments. The view holder reads it
 * back from BOOKMARK_KEY and binds its name. onCreateView then makes the whole root view clickable
 * through a ClickListener built from the fragment and its holder.
 */
package com.talrerel.osmose.android.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.callbacks2.ClickListener
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.objects.server.Furniture
import holders.ViewHolderBase

/**
 * Shows one bookmarked furniture; tapping it opens the furniture's datasheet in the catalogue.
 */
class BookmarksFragment : BaseFragment() {

    /** The fragment's views and the bookmark they show. */
    class Views(root: View, @JvmField val bookmark: Furniture) : ViewHolderBase(root) {
        override fun bind(savedInstanceState: Bundle?) {
            findView<TextView>(R.id.fragment_bookmarks_name).text = bookmark.name()
        }
    }

    /**
     * requireArguments throws when the fragment has no arguments, so instances must come from
     * create.
     */
    override fun createViewHolder(root: View): ViewHolderBase =
        Views(root, requireArguments().getSerializable(BOOKMARK_KEY) as Furniture)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_bookmarks)
        // inflateLayout has just called setUpView, so the holder exists here and the listener is
        // always set.
        withView<Views> { root.setOnClickListener(ClickListener(this@BookmarksFragment, this)) }
        return root
    }

    companion object {
        private const val BOOKMARK_KEY = "BOOKMARK"

        /** A fragment showing bookmark. */
        fun create(bookmark: Furniture): BookmarksFragment =
            BookmarksFragment().apply { arguments = Bundle().apply { putSerializable(BOOKMARK_KEY, bookmark) } }
    }
}
