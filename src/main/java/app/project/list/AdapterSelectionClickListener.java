/*
 * Handles clicks on a selection row of an ExpandableAdapter: each click looks up the row's current
 * item and tells every part selection listener that its CartItemProject option was deselected
 * (kind 0) or selected (any other kind), with the row position.
 */
package app.project.list;

import android.view.View;

import com.talrerel.osmose.android.adapters.ExpandableAdapter;

import app.callbacks3.PartSelectionListener;
import cart.CartItemProject;
import expandable.ExpandableViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class AdapterSelectionClickListener implements View.OnClickListener {
    public final ExpandableAdapter.SelectionViewHolder owner;
    public final ExpandableAdapter adapter;
    // 0 notifies deselection, any other value notifies selection.
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ExpandableViewHolder holder = this.owner;
                ExpandableAdapter expandableAdapter = this.adapter;
                // The position comes from the holder when the click happens, not from when the
                // listener was built.
                int safePosition = holder.getSafePosition();
                ExpandableAdapter.ExpandableItem expandableItem = (ExpandableAdapter.ExpandableItem) expandableAdapter.getItem(safePosition);
                // No item at that position means no listener is called.
                if (expandableItem != null) {
                    Object content = expandableItem.content;
                    // Null content fails here, and content of another type fails at the
                    // CartItemProject cast, both before any listener is notified.
                    Intrinsics.checkNotNull(content);
                    CartItemProject option = (CartItemProject) content;
                    for (PartSelectionListener listener : ExpandableAdapter.getPartSelectionListeners(expandableAdapter)) {
                        listener.onOptionDeselected(option, safePosition);
                    }
                    return;
                }
                return;
            }
            default: {
                ExpandableViewHolder holder = this.owner;
                ExpandableAdapter expandableAdapter = this.adapter;
                int safePosition = holder.getSafePosition();
                ExpandableAdapter.ExpandableItem expandableItem = (ExpandableAdapter.ExpandableItem) expandableAdapter.getItem(safePosition);
                if (expandableItem != null) {
                    Object content = expandableItem.content;
                    Intrinsics.checkNotNull(content);
                    CartItemProject option = (CartItemProject) content;
                    // The selected path mirrors the deselected one and differs only in calling
                    // onOptionSelected.
                    for (PartSelectionListener listener : ExpandableAdapter.getPartSelectionListeners(expandableAdapter)) {
                        listener.onOptionSelected(option, safePosition);
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * kind is kept as given: 0 chooses deselection and any other value selection.
     */
    public AdapterSelectionClickListener(ExpandableAdapter.SelectionViewHolder selectionViewHolder, ExpandableAdapter expandableAdapter, int kind) {
        this.kind = kind;
        this.owner = selectionViewHolder;
        this.adapter = expandableAdapter;
    }
}
