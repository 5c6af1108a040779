package com.talrerel.osmose.core.model.objects.runtime.options;

import com.talrerel.osmose.core.model.objects.runtime.BaseThemeInstance.ThemeItem;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Theme items collected for option rules, grouped by the target they sit on. The rules read them
 * as occurrence lists keyed by the target's config targets.
 */
class ThemeItems {

  /** The items on each target, in the order the targets were first added. */
  final Map<BaseTarget, List<ThemeItem>> themeItems = new LinkedHashMap<>();

  public final void add(final BaseTarget target, final ThemeItem item) {
    themeItems.computeIfAbsent(target, key -> new ArrayList<>()).add(item);
  }

  public final void add(final ThemeItems other) {
    for (final Map.Entry<BaseTarget, List<ThemeItem>> entry : other.themeItems.entrySet()) {
      themeItems.computeIfAbsent(entry.getKey(), key -> new ArrayList<>()).addAll(entry.getValue());
    }
  }

  /** One entry for each category of each item. */
  public final OccurencesOfList categories() {
    return categories(null, null);
  }

  public final OccurencesOfList families() {
    return families(null, null);
  }

  public final OccurencesOfList rawReferences() {
    return rawReferences(null, null);
  }

  /**
   * Categories kept by {@link #isKept}: only those in toAdd when it is set, none of those in
   * toRemove when it is set.
   */
  final OccurencesOfList categories(final Set<String> toAdd, final Set<String> toRemove) {
    final OccurencesOfList result = new OccurencesOfList();
    for (final Map.Entry<BaseTarget, List<ThemeItem>> entry : themeItems.entrySet()) {
      for (final ThemeItem item : entry.getValue()) {
        for (final String category : item.categories()) {
          if (isKept(category, toAdd, toRemove)) {
            addValue(result, entry.getKey(), category, item.id());
          }
        }
      }
    }
    return result;
  }

  /** Families kept by {@link #isKept}. */
  final OccurencesOfList families(final Set<String> toAdd, final Set<String> toRemove) {
    final OccurencesOfList result = new OccurencesOfList();
    for (final Map.Entry<BaseTarget, List<ThemeItem>> entry : themeItems.entrySet()) {
      for (final ThemeItem item : entry.getValue()) {
        if (isKept(item.family(), toAdd, toRemove)) {
          addValue(result, entry.getKey(), item.family(), item.id());
        }
      }
    }
    return result;
  }

  /** Raw references kept by {@link #isKept}. */
  final OccurencesOfList rawReferences(final Set<String> toAdd, final Set<String> toRemove) {
    final OccurencesOfList result = new OccurencesOfList();
    for (final Map.Entry<BaseTarget, List<ThemeItem>> entry : themeItems.entrySet()) {
      for (final ThemeItem item : entry.getValue()) {
        if (isKept(item.rawReference(), toAdd, toRemove)) {
          addValue(result, entry.getKey(), item.rawReference(), item.id());
        }
      }
    }
    return result;
  }

  /** A null set does not filter. */
  private static boolean isKept(final String value, final Set<String> toAdd, final Set<String> toRemove) {
    return (toAdd == null || toAdd.contains(value)) && (toRemove == null || !toRemove.contains(value));
  }

  /** A target with no config target adds the value once with no target. */
  private static void addValue(
      final OccurencesOfList list, final BaseTarget target, final String value, final long itemId) {
    final Set<String> configTargets = target.configTargets();
    if (configTargets == null || configTargets.isEmpty()) {
      list.addElementFromOptionable(ItemAndTarget.fromTargetAndValue(null, value, itemId));
    } else {
      for (final String configTarget : configTargets) {
        list.addElementFromOptionable(ItemAndTarget.fromTargetAndValue(configTarget, value, itemId));
      }
    }
  }
}
