/*
 * Parses a reference format once, in the constructor, into an ordered list of text and pattern
 * items. reference() rebuilds the string by applying each item to the same object in order and
 * skipping null results. Text closed by a bracket becomes a pattern item, any other text becomes a
 * text item.
 */
package com.talrerel.osmose.core.model.objects.runtime.reference.pattern;

import com.talrerel.osmose.core.model.interfaces.ReferencePatternable;
import com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items.ReferencePatternItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This manager takes an object and a reference calculation pattern as parameter. It builds a String
 * result by using different ReferencePatternItem.
 */
public class ReferencePatternManager implements Serializable {

  /** Keys for pattern start and end. */
  private final static char PATTERN_OPENING = '[', PATTERN_CLOSING = ']';

  /**
   * Items in format order; filled only by the constructor.
   */
  private final List<ReferencePatternItem> patterns = new ArrayList<>();
  private final ReferencePatternable patternable;

  public ReferencePatternManager(
      final ReferencePatternable aPatternable, final String aReferenceFormat) {
    // Assign object;
    patternable = aPatternable;

    // Create reference patterns
    StringBuilder textBuilder = null;
    // For "AB[x]C" this yields text "AB", pattern "x", text "C"; a null format throws here.
    for (final char c : aReferenceFormat.toCharArray()) {
      if (c == PATTERN_OPENING) {
        // A second opening bracket before a closing one turns the pending pattern text into a text
        // item, e.g. "[a[b]" gives text "a", pattern "b".
        if (textBuilder != null) {
          patterns.add(ReferencePatternItem.textItem(textBuilder.toString()));
        }
        textBuilder = new StringBuilder(10);

      } else if (c == PATTERN_CLOSING) {
        // Text before a closing bracket becomes a pattern even without an opening bracket, e.g.
        // "ab]" gives pattern "ab", while a stray closing bracket with nothing pending is dropped.
        if (textBuilder != null) {
          patterns.add(ReferencePatternItem.patternItem(textBuilder.toString()));
        }
        textBuilder = null;

      } else {
        if (textBuilder == null) {
          textBuilder = new StringBuilder(10);
        }
        textBuilder.append(c);
      }
    }
    // Trailing text, or an unclosed pattern such as "[x", becomes a text item.
    if (textBuilder != null) {
      patterns.add(ReferencePatternItem.textItem(textBuilder.toString()));
    }
  }

  public String reference() {
    final StringBuilder builder = new StringBuilder(10);
    for (final ReferencePatternItem pattern : patterns) {
      final String result = pattern.apply(patternable);
      if (result != null) {
        builder.append(result);
      }
    }
    return builder.toString();
  }
}
