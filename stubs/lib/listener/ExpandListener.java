// Stand-in for the expansion listener of a FlexibleAdapter-style list library, named
// listener.ExpandListener by the app; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load. Written from
// expandable/ExpandableItemViewHolder, which requires it set on the adapter.
package listener;

/** Told when a group of an adapter.ItemAdapter collapses. */
public interface ExpandListener {
  void onCollapsed(int position);
}
