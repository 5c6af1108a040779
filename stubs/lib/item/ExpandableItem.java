// Stand-in for the expandable item interface of a FlexibleAdapter-style list library (IExpandable),
// named item.ExpandableItem by the app; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load. Written from
// expandable/ExpandableItemViewHolder.
package item;

import java.util.List;

/** An item that groups sub items, shown below it while it is expanded. */
public interface ExpandableItem extends Item {
  boolean isExpanded();

  void setExpanded(boolean expanded);

  /** How deep the group lies: 0 for a top-level group. */
  int getExpansionLevel();

  /** The group's sub items; null or empty when it has none. */
  List<Item> getSubItems();
}
