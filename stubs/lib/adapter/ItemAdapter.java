// Stand-in for the adapter of a FlexibleAdapter-style list library (FlexibleAdapter with its
// expandable, selectable and sticky-header parts), named adapter.ItemAdapter by the app; the library
// (eu.davidea:flexible-adapter 5.1.0) is served only as Java 21 bytecode, which this Java 17 build cannot load. It extends the app's own list adapter
// (com.talrerel.osmose.android.util.recycler.ItemAdapter), as expandable/ExpandableViewHolder takes
// it. Written from expandable/TouchableViewHolder and ExpandableItemViewHolder.
package adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import item.ExpandableItem;
import items.ListItem;
import listener.ExpandListener;
import touch.TouchCallback;

/**
 * (Items are written item.Item: the base adapter's nested Item, lg.e_2.Item, would hide an import.)
 *
 * A list adapter whose items may be selected, and grouped in expandable groups: listItems is the
 * flat list shown, each expanded group followed by its sub items.
 */
@SuppressWarnings("rawtypes")
public abstract class ItemAdapter extends com.talrerel.osmose.android.util.recycler.ItemAdapter<ListItem> {
  /** No selection mode: clicks do not select. */
  public static final int MODE_IDLE = 0;

  /** The selection mode; no line sets one, so clicks do not select. */
  public int mode = MODE_IDLE;
  /** The items shown, in order: each expanded group is followed by its sub items. */
  public final List<item.Item> listItems = new ArrayList<>();
  /** Items the adapter tracks apart from the shown list; an expanded group leaves them. */
  public final List<item.Item> primaryItems = new ArrayList<>();
  /** Items tracked after primaryItems; an expanded group not in primaryItems leaves these. */
  public final List<item.Item> secondaryItems = new ArrayList<>();
  /** Positions of the selected items. */
  public final Set<Integer> selectedPositions = new TreeSet<>();
  /** Told when groups collapse; the holders require it set. */
  public ExpandListener expandListener;
  /** The drag and swipe handling, null without one. */
  public TouchCallback touchCallback;
  /** Whether groups deeper than maxExpansionLevel stay collapsed. */
  public boolean expansionLevelLimited;
  /** The deepest level a group expands at, when expansionLevelLimited. */
  public int maxExpansionLevel = Integer.MAX_VALUE;
  /** Whether items are shown under their headers. */
  public boolean headersShown;
  /** Keeps the header of the first visible entry pinned on top of the list; null without one. */
  public PinnedHeaderHelper pinnedHeaderHelper;

  /** The pinned header on top of the list. */
  public interface PinnedHeaderHelper {
    /** Position of the entry whose header is pinned, -1 when none is. */
    int getPinnedPosition();

    /** Redraws the pinned header from its item. */
    void refresh();
  }

  /** The shown entry at position, null outside the list. */
  public item.Item getItem(int position) {
    if (position < 0 || position >= listItems.size()) {
      return null;
    }
    return listItems.get(position);
  }

  public boolean isEnabled(int position) {
    item.Item entry = getItem(position);
    return entry != null && entry.isEnabled();
  }

  public boolean isSelectable(int position) {
    item.Item entry = getItem(position);
    return entry != null && entry.isSelectable();
  }

  public boolean isSelected(int position) {
    return selectedPositions.contains(position);
  }

  public boolean isExpanded(int position) {
    item.Item entry = getItem(position);
    return entry instanceof ExpandableItem && ((ExpandableItem) entry).isExpanded();
  }

  public int getPinnedPosition() {
    return pinnedHeaderHelper == null ? -1 : pinnedHeaderHelper.getPinnedPosition();
  }

  public boolean hasPinnedHeaders() {
    return headersShown && pinnedHeaderHelper != null;
  }

  public boolean hasSubItems(ExpandableItem group) {
    List<item.Item> subItems = group.getSubItems();
    return subItems != null && !subItems.isEmpty();
  }

  /**
   * The sub items of group in the order they are shown; with includeExpanded, each expanded sub
   * group is followed by its own sub items.
   */
  public List<item.Item> collectSubItems(ExpandableItem group, boolean includeExpanded) {
    List<item.Item> collected = new ArrayList<>();
    if (!hasSubItems(group)) {
      return collected;
    }
    for (item.Item subItem : group.getSubItems()) {
      collected.add(subItem);
      if (includeExpanded
          && subItem instanceof ExpandableItem
          && ((ExpandableItem) subItem).isExpanded()) {
        collected.addAll(collectSubItems((ExpandableItem) subItem, true));
      }
    }
    return collected;
  }

  /**
   * Collapses the expanded group at position: its shown sub items leave the list. With
   * notifyGroup the group is rebound with the COLLAPSED payload.
   */
  public void collapse(int position, boolean notifyGroup) {
    item.Item entry = getItem(position);
    if (!(entry instanceof ExpandableItem) || !((ExpandableItem) entry).isExpanded()) {
      return;
    }
    ExpandableItem group = (ExpandableItem) entry;
    List<item.Item> shown = collectSubItems(group, true);
    listItems.subList(position + 1, position + 1 + shown.size()).clear();
    group.setExpanded(false);
    if (notifyGroup) {
      notifyItemChanged(position, Payload.COLLAPSED);
    }
    notifyItemRangeRemoved(position + 1, shown.size());
    if (expandListener != null) {
      expandListener.onCollapsed(position);
    }
  }

  /**
   * Shows entry's header at position when it has one not shown yet; true when a header was
   * inserted (the items from position on move down one).
   */
  public boolean insertHeaderFor(int position, item.Item entry, boolean notify) {
    item.Item header = entry.getHeader();
    if (header == null || listItems.contains(header)) {
      return false;
    }
    listItems.add(position, header);
    if (notify) {
      notifyItemInserted(position);
    }
    return true;
  }

  /** Removes entry from list; true when it was there. */
  public boolean removeIfPresent(List<item.Item> list, item.Item entry) {
    return list.remove(entry);
  }
}
