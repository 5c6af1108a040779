package com.talrerel.osmose.core.model.objects.runtime.options;

import com.talrerel.osmose.core.model.objects.runtime.BaseThemeInstance.ThemeItem;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import app.text.normalize.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Theme items collected for option rules, each with the target it sits on. The rules read them as
 * occurrence lists keyed by the target's config targets.
 */
class ThemeItems {

  private final List<Pair<BaseTarget, ThemeItem>> items = new ArrayList<>();

  public final void add(final BaseTarget target, final ThemeItem item) {
    items.add(new Pair<>(target, item));
  }

  public final void add(final ThemeItems other) {
    items.addAll(other.items);
  }

  /** One entry for each category of each item. */
  public final OccurencesOfList categories() {
    final OccurencesOfList result = new OccurencesOfList();
    for (final Pair<BaseTarget, ThemeItem> entry : items) {
      for (final String category : entry.second.categories()) {
        addValue(result, entry.first, category, entry.second.id());
      }
    }
    return result;
  }

  public final OccurencesOfList families() {
    final OccurencesOfList result = new OccurencesOfList();
    for (final Pair<BaseTarget, ThemeItem> entry : items) {
      addValue(result, entry.first, entry.second.family(), entry.second.id());
    }
    return result;
  }

  public final OccurencesOfList rawReferences() {
    final OccurencesOfList result = new OccurencesOfList();
    for (final Pair<BaseTarget, ThemeItem> entry : items) {
      addValue(result, entry.first, entry.second.rawReference(), entry.second.id());
    }
    return result;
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
