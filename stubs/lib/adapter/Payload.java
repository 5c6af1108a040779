// Stand-in for the change payloads of a FlexibleAdapter-style list library, named adapter.Payload
// by the app; the library is not served here. Written from expandable/ExpandableItemViewHolder.
package adapter;

/** What changed on a rebound item, for a partial rebind. */
public enum Payload {
  /** The group was expanded. */
  EXPANDED,
  /** The group was collapsed. */
  COLLAPSED
}
