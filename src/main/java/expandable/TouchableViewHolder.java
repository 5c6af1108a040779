/*
 * Binds click and long-click handling to a row's target view and routes it to the adapter's
 * listeners, for enabled positions only. The listeners are attached in the constructor only if the
 * adapter already has them at that point. A click reaches the listener only while clickState is 0.
 * updateActivated keeps the view's activated flag in step with the adapter's selection after a
 * handled click or a long click. onTouch returns false on every path, so touches always go on to
 * other handlers.
 */
package expandable;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;

import adapter.ItemAdapter;

import item.Item;

import touch.TouchCallback;

/**
 * A ViewHolder implementation that handles touches (drag, click...).
 *
 */
public abstract class TouchableViewHolder extends ExpandableViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    public final ItemAdapter adapter;

    /**
     * Set when a long click arrives on an enabled row but the adapter has no long-click listener.
     */
    public boolean longClickPending = false;
    public boolean touchActive = false;
    /**
     * onClick passes clicks to the listener only while this is 0.
     */
    public int clickState = 0;

    public TouchableViewHolder(View view, ItemAdapter adapter, boolean enhanceDragging) {
        super(view, adapter, enhanceDragging);
        this.adapter = adapter;

        // bind touch listeners:
        if (adapter.clickListener != null) {
            getTargetView().setOnClickListener(this);
        }
        if (adapter.longClickListener != null) {
            getTargetView().setOnLongClickListener(this);
        }
    }

    public final boolean isItemDraggable() {
        Item item = adapter.getItem(getSafePosition());
        // Gives false when the adapter has no item at this position.
        return item != null && item.isDraggable();
    }

    @CallSuper
    public void updateActivated() {
        int position = getSafePosition();
        // Rows the adapter calls unselectable keep their activated state as it is.
        if (!adapter.isSelectable(position)) {
            return;
        }
        boolean activated = adapter.isSelected(position);
        // Returns when the view's activated flag already equals the selection, so the view is
        // written only on a change: activated with unselected clears it, and not activated with
        // selected sets it.
        if (!(getTargetView().isActivated() && !activated) && (getTargetView().isActivated() || !activated)) {
            return;
        }
        getTargetView().setActivated(activated);
        // When this row is the pinned position, the pinned header helper is refreshed so the
        // pinned copy shows the new state.
        if (adapter.getPinnedPosition() == position && adapter.hasPinnedHeaders()) {
            adapter.pinnedHeaderHelper.refresh();
        }
        getTargetView().isActivated();
    }

    // ------------------------------------------------------------------------------------------
    // -- Event Listeners
    // ------------------------------------------------------------------------------------------

    @CallSuper
    @Override
    public void onClick(View view) {
        int adapterPosition = getSafePosition();
        if (!adapter.isEnabled(adapterPosition)) {
            return;
        }
        if (adapter.clickListener != null && clickState == 0) {
            int i = adapter.mode;
            // The activated state is updated only when the listener returns true.
            if (adapter.clickListener.onItemClick(view, adapterPosition)) {
                updateActivated();
            }
        }
    }

    @CallSuper
    @Override
    public boolean onLongClick(View view) {
        int adapterPosition = getSafePosition();
        if (!adapter.isEnabled(adapterPosition)) {
            return false;
        }
        if (adapter.longClickListener != null) {
            TouchCallback touchCallback = adapter.touchCallback;
            int i = adapter.mode;
            adapter.longClickListener.onItemLongClick(adapterPosition);
            updateActivated();
            // Returning true marks the long click as consumed when a listener handled it. With no
            // listener, the method records longClickPending and returns false.
            return true;
        }
        longClickPending = true;
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int adapterPosition = getSafePosition();
        if (!adapter.isEnabled(adapterPosition) || !isItemDraggable()) {
            return false;
        }
        int i = adapter.mode;
        int actionMasked = event.getActionMasked();
        // 0 is MotionEvent.ACTION_DOWN.
        if (actionMasked == 0) {
            TouchCallback touchCallback = adapter.touchCallback;
        }
        return false;
    }
}
