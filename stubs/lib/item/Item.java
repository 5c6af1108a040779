// Stand-in for the item interface of a FlexibleAdapter-style list library (IFlexible), named
// item.Item by the app; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load. Written from
// expandable/TouchableViewHolder and ExpandableItemViewHolder.
package item;

/** An item of an adapter.ItemAdapter: whether it takes touches, selection and drags. */
public interface Item {
  /** Whether the item takes clicks and long clicks. */
  default boolean isEnabled() {
    return true;
  }

  /** Whether the item can be selected. */
  default boolean isSelectable() {
    return true;
  }

  /** Whether the item can be dragged to another position. */
  default boolean isDraggable() {
    return false;
  }

  /** The header the item shows under, null when it has none. */
  default Item getHeader() {
    return null;
  }
}
