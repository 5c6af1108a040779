package com.talrerel.osmose.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.home.popup.HomeIconsHolder
import com.talrerel.osmose.android.util.AnimationMode

/**
 * A view pager for photo albums: it opens on [initialPosition], scrolls between pages in a set
 * time, shows the album's previous/next arrows for the pages there are on either side (both of
 * them while looping), and ignores the pointer errors the platform pager throws on multi-touch.
 */
class FixedViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    /** The page shown when an adapter is set. */
    var initialPosition: Int = 0

    private var loopEnabled = false
    private var albumArrows: HomeIconsHolder? = null
    private val scroller = DurationScroller(context)

    init {
        // The platform pager has no setting for its scroll time: its scroller is replaced by one
        // that keeps the set duration.
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(this, scroller)
        } catch (e: ReflectiveOperationException) {
            // Keeps the platform's own scroll time.
        }
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateArrows(AnimationMode.ANIMATE)
            }
        })
    }

    /** Whether the album goes round: the arrows then show on every page of an album of several. */
    fun setLoopEnabled(enabled: Boolean) {
        loopEnabled = enabled
        updateArrows(AnimationMode.INSTANT)
    }

    /** How long a page change scrolls, in milliseconds. */
    fun setAnimationDuration(duration: Int) {
        scroller.scrollDuration = duration
    }

    /** The arrows this pager shows and hides as its pages change; null detaches them. */
    fun setAlbumArrows(arrows: HomeIconsHolder?) {
        albumArrows = arrows
        updateArrows(AnimationMode.INSTANT)
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if (adapter != null && adapter.count > 0) {
            setCurrentItem(initialPosition.coerceIn(0, adapter.count - 1), false)
        }
        updateArrows(AnimationMode.INSTANT)
    }

    private fun updateArrows(mode: AnimationMode) {
        val arrows = albumArrows ?: return
        val count = adapter?.count ?: 0
        val wanted = when {
            count <= 1 -> HomeIconsHolder.IconsState.NO_ICONS
            loopEnabled -> HomeIconsHolder.IconsState.ALL_ICONS
            currentItem == 0 -> HomeIconsHolder.IconsState.NEXT_ICON
            currentItem == count - 1 -> HomeIconsHolder.IconsState.PREVIOUS_ICON
            else -> HomeIconsHolder.IconsState.ALL_ICONS
        }
        val shown = arrows.iconState
        if (showsPrevious(wanted) != showsPrevious(shown)) {
            if (showsPrevious(wanted)) arrows.fadeInPreviousIcon(mode) else arrows.fadeOutPreviousIcon(mode)
        }
        if (showsNext(wanted) != showsNext(shown)) {
            if (showsNext(wanted)) arrows.fadeInNextIcon(mode) else arrows.fadeOutNextIcon(mode)
        }
        arrows.iconState = wanted
    }

    private fun showsPrevious(state: HomeIconsHolder.IconsState) =
        state == HomeIconsHolder.IconsState.PREVIOUS_ICON || state == HomeIconsHolder.IconsState.ALL_ICONS

    private fun showsNext(state: HomeIconsHolder.IconsState) =
        state == HomeIconsHolder.IconsState.NEXT_ICON || state == HomeIconsHolder.IconsState.ALL_ICONS

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        try {
            super.onInterceptTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            // "pointerIndex out of range" on a second finger: the gesture is not taken.
            false
        }

    override fun onTouchEvent(event: MotionEvent): Boolean =
        try {
            super.onTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            false
        }

    /** A scroller whose scrolls all last [scrollDuration] ms. */
    private class DurationScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
        var scrollDuration = 250

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, ignored: Int) {
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }
    }
}
