// Stand-in for the change payloads of a FlexibleAdapter-style list library, named adapter.Payload
// by the app; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load. Written from expandable/ExpandableItemViewHolder.
package adapter;

/** What changed on a rebound item, for a partial rebind. */
public enum Payload {
  /** The group was expanded. */
  EXPANDED,
  /** The group was collapsed. */
  COLLAPSED
}
