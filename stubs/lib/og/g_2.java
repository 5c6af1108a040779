// Stand-in for the header item type of a list-adapter library (the FlexibleAdapter-like lg.e_2)
// that the app names under the obfuscated name og.g_2; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load.
package og;

/** A section header item; items of a section point at it (og.h_2). */
public interface g_2 {
}
