/*
 * Expands an ExpandableItem row when it is clicked, then hands the click on to
 * TouchableViewHolder. On a click at an enabled position, an already expanded row goes to
 * scrollToExpanded and a selected row is left as it is. Any other group row has its collected
 * sub-items inserted into the adapter's listItems directly after it, is marked expanded and is
 * announced to the adapter; headers may be added between the new rows. A long click on an enabled
 * row also runs scrollToExpanded before the base handler.
 */
package expandable;

import android.view.View;

import androidx.annotation.CallSuper;

import java.util.List;
import java.util.Objects;

import adapter.ItemAdapter;
import adapter.Payload;

import item.ExpandableItem;
import item.Item;

import listener.ExpandListener;

/**
 * ViewHolder with support for expanding items.
 *
 */
public abstract class ExpandableItemViewHolder extends TouchableViewHolder {
    public ExpandableItemViewHolder(View view, ItemAdapter adapter, boolean enhanceDragging) {
        super(view, adapter, enhanceDragging);
    }

    /**
     * Calls the adapter's collapse for this position with true, then scrolls to the row only if it
     * lies partly off screen.
     */
    public void scrollToExpanded(int position) {
        adapter.collapse(position, true);

        // A negative x or y means the row's left or top edge has moved past the parent's origin,
        // so part of the row is out of view.
        if (itemView.getX() < 0 || itemView.getY() < 0) {
            adapter.recyclerView.scrollToPosition(position);
        }
    }

    @CallSuper
    @Override
    public void onClick(View view) {

        // A disabled row skips all expansion work but still reaches super.onClick at the end of
        // the method.
        if (adapter.isEnabled(getSafePosition())) {

            int adapterPosition = getSafePosition();
            if (adapter.isExpanded(adapterPosition)) {
                scrollToExpanded(adapterPosition);

            } else if (adapter.isSelected(adapterPosition)) {

            } else {
                Item item = adapter.getItem(adapterPosition);

                if (item instanceof ExpandableItem) {
                    ExpandableItem group = (ExpandableItem) item;

                    // A group with no sub-items can't show anything, so it is only marked as not
                    // expanded.
                    if (!adapter.hasSubItems(group)) {
                        group.setExpanded(false);
                        ExpandListener listener = adapter.expandListener;
                        group.isExpanded();
                        Objects.requireNonNull(listener);
                    } else {
                        // expand the group:
                        ExpandListener listener = adapter.expandListener;
                        group.isExpanded();
                        Objects.requireNonNull(listener);
                        // Nothing is inserted if the group is already expanded, or if limiting is
                        // on and its level is above the maximum. For example, with
                        // maxExpansionLevel 1 a level-2 group is skipped and a level-1 group still
                        // expands.
                        if (group.isExpanded() || (adapter.expansionLevelLimited && group.getExpansionLevel() > adapter.maxExpansionLevel)) {
                        } else {

                            List<Item> subList = adapter.collectSubItems((ExpandableItem) item, true);

                            // add the items to the list:
                            List<Item> items = adapter.listItems;
                            // Sub-items start right after the group, so a group at position 4 puts
                            // its first sub-item at 5.
                            int updatePosition = adapterPosition + 1;
                            items.addAll(updatePosition, subList);

                            int itemCount = subList.size();
                            group.setExpanded(true);

                            // These notifications must come after the addAll, so that the
                            // adapter's counts match listItems when the RecyclerView rebinds.
                            adapter.notifyItemChanged(adapterPosition, Payload.EXPANDED);
                            adapter.notifyItemRangeInserted(updatePosition, itemCount);

                            if (adapter.headersShown) {
                                // subIndex walks the inserted rows, and the extra increment steps
                                // past any header that was added. Example: a group at 4 with
                                // sub-items A and B, where a header is added for A: A is checked
                                // at 5 and B at 7.
                                int subIndex = 0;
                                for (Item subItem : subList) {
                                    subIndex++;
                                    // an inserted header shifts the following positions
                                    if (adapter.insertHeaderFor(adapterPosition + subIndex, subItem, false)) {
                                        subIndex++;
                                    }
                                }
                            }

                            // The group is looked for in secondaryItems only when removing it from
                            // primaryItems returns false.
                            if (!adapter.removeIfPresent(adapter.primaryItems, group)) {
                                if (!adapter.removeIfPresent(adapter.secondaryItems, group)) {
                                }
                            }

                            Objects.requireNonNull(adapter.expandListener);
                        }
                    }
                }
            }
        }

        // Runs on every path, so the adapter's click listener still sees the click after any
        // expansion.
        super.onClick(view);
    }

    @CallSuper
    @Override
    public boolean onLongClick(View view) {

        int adapterPosition = getSafePosition();
        if (adapter.isEnabled(adapterPosition)) {
            scrollToExpanded(adapterPosition);
        }

        return super.onLongClick(view);
    }
}
