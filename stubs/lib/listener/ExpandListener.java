// Stand-in for the expansion listener of a FlexibleAdapter-style list library, named
// listener.ExpandListener by the app; the library is not served here. Written from
// expandable/ExpandableItemViewHolder, which requires it set on the adapter.
package listener;

/** Told when a group of an adapter.ItemAdapter collapses. */
public interface ExpandListener {
  void onCollapsed(int position);
}
