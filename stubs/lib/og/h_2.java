// Stand-in for the sectionable item type of a list-adapter library (the FlexibleAdapter-like
// lg.e_2) that the app names under the obfuscated name og.h_2; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load.
package og;

/** An item that belongs to the section of a header item. */
public interface h_2 {
  /** The header of this item's section, or null. */
  g_2 getHeader();

  void setHeader(g_2 header);
}
