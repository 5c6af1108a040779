/*
 * Keeps, for one configuration, which item each target holds and which theme, if any, still
 * matches those items. Items arrive from a theme's links through loadFrom, or from single parts
 * through applyPart. A part that differs from what its target held drops the current theme, and
 * clearTarget does the same when it finds items. Three concurrent maps share the item state, and
 * setTarget and removeTarget keep them in step; copyIn clones the whole state into an instance
 * bound to another configuration.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.BaseTheme;
import com.talrerel.osmose.core.model.objects.server.BaseThemeLinks;
import com.talrerel.osmose.core.model.objects.server.Shade;

import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseThemeInstance<T extends BaseTheme<? extends BaseThemeLinks>>
    implements Serializable {

  /**
   * The theme that still describes the items on the targets; it is set to null as soon as a part
   * changes a target's item.
   */
  private T theme;
  /**
   * The last theme passed to loadFrom; unlike theme, applyPart and clearTarget leave it untouched.
   */
  private T lastLoadedTheme;
  /**
   * Set by endLoadingFor, cleared by reset, and overwritten on the copy by copyIn.
   */
  private T lastFullyLoadedTheme;
  private final Map<Long, ThemeItem> itemForTarget = new ConcurrentHashMap<>();
  /**
   * The config target ids that setTarget recorded for each target, so removeTarget can drop their
   * itemForConfigTarget entries even when the caller passes no ids.
   */
  private final Map<Long, Set<String>> configTargetsForTarget = new ConcurrentHashMap<>();
  /**
   * setTarget maps every config target of a target to the same ThemeItem object as the target
   * itself.
   */
  private final Map<String, ThemeItem> itemForConfigTarget = new ConcurrentHashMap<>();
  private final Configuration linkedConfiguration;
  private final ModifiableType modifiableType;

  public BaseThemeInstance(
      final Configuration linkedConfiguration, final ModifiableType modifiableType) {
    this.linkedConfiguration = linkedConfiguration;
    this.modifiableType = modifiableType;
  }

  /**
   * With remove false, collects the items on the target's config targets first, in set iteration
   * order, then the item on the target itself last. Because setTarget stores one item under all of
   * these keys, the same item can appear several times. A null target or skipConfigTargets skips
   * the config lookups. With remove true, the entries are deleted through removeTarget and
   * returned.
   */
  private List<ThemeItem> getOrRemoveThemeItem(
      final BaseTarget target,
      final long parentId,
      final boolean remove,
      final boolean skipConfigTargets) {
    final Set<String> configTargetIds =
        target == null || skipConfigTargets ? null : target.configTargets();

    final List<ThemeItem> themeItems = new ArrayList<>();
    if (remove) {
      themeItems.addAll(this.removeTarget(target.id(), configTargetIds));
    } else {
      if (configTargetIds != null) {
        for (final String configTargetId : configTargetIds) {
          final ThemeItem themeItem = this.itemForConfigTarget.get(configTargetId);
          if (themeItem != null) {
            themeItems.add(themeItem);
          }
        }
      }

      final ThemeItem themeItem = this.itemForTarget.get(target.id());

      if (themeItem != null) {
        themeItems.add(themeItem);
      }
    }
    return themeItems;
  }

  /**
   * Removes and returns the items for the given config ids and for the target. The config targets
   * recorded for the target are then dropped too, but their items are not added to the result.
   */
  private List<ThemeItem> removeTarget(
      final long targetId, final Set<String> configTargetIds) {
    final List<ThemeItem> themeItems = new ArrayList<>();

    if (configTargetIds != null) {
      for (final String configTargetId : configTargetIds) {
        final ThemeItem themeItem = this.itemForConfigTarget.remove(configTargetId);
        if (themeItem != null) {
          themeItems.add(themeItem);
        }
      }
    }

    final ThemeItem themeItem = this.itemForTarget.remove(targetId);
    if (themeItem != null) {
      themeItems.add(themeItem);
    }

    final Set<String> associatedConfigTargetIds = this.configTargetsForTarget.remove(targetId);
    if (associatedConfigTargetIds != null) {
      for (final String associatedConfigTargetId : associatedConfigTargetIds) {
        this.itemForConfigTarget.remove(associatedConfigTargetId);
      }
    }

    return themeItems;
  }

  /**
   * Links a non-null theme to this instance's configuration; null just clears the field.
   */
  private void setCurrentTheme(final T theme) {
    this.theme = theme;
    if (this.theme != null) {
      theme.linkTo(this.linkedConfiguration);
    }
  }

  /**
   * Passing null ids to removeTarget clears only the config targets recorded earlier for this
   * target. The removal must come before the puts, or it would delete the entries just added. With
   * null configTargetIds, as loadFrom passes, the target gets no config-target entries.
   */
  private void setTarget(
      final long targetId,
      final Set<String> configTargetIds,
      final ThemeItem themeItem) {
    // Removes previous theme item on that target
    this.removeTarget(targetId, null);

    // Adds new theme item
    this.itemForTarget.put(targetId, themeItem);

    if (configTargetIds != null) {
      for (final String id : configTargetIds) {
        this.itemForConfigTarget.put(id, themeItem);
      }
      this.configTargetsForTarget.put(targetId, configTargetIds);
    }
  }

  /**
   * Returns false and changes nothing when there is no linked configuration, no target for the
   * part's relationship, a target that does not auto-add on themes, or an accessory that refuses
   * to be a default there.
   */
  public final boolean applyPart(final BasePart<?, ?> part) {
    if (this.linkedConfiguration == null) {
      return false;
    }

    // The accessory model type maps to ACCESSORIES and every other model type to SHADES. A part
    // that is neither a shade nor an accessory reaches ThemeItem.of, which throws
    // IllegalArgumentException.
    final ModifiableType type =
        part.partType().equals(ModelType.accessory)
            ? ModifiableType.ACCESSORIES
            : ModifiableType.SHADES;

    final BaseTarget target =
        this.linkedConfiguration.targetForInstance(part.relationship(), type);
    if (target == null) {
      return false;
    }

    boolean canBeSetAsTarget = target.autoAddOnTheme();
    // The accessory receives whether the target has no item yet, together with the target id.
    if (canBeSetAsTarget && part instanceof Accessory) {
      canBeSetAsTarget =
          ((Accessory) part)
              .canBeUsedAsDefaultOnLocation(!this.hasItemForTargetId(target.id()), target.id());
    }

    if (!canBeSetAsTarget) {
      return false;
    }

    final ThemeItem newItem = ThemeItem.of(part);

    // Invalidate the theme if there was no item on the target or a different one
    final ThemeItem previousItem =
        this.itemOnTargetIdsOnly(target, part.relationship().location().parentId);
    // ThemeItem equality is by item id alone. Reapplying item 12 over item 12 keeps the theme,
    // while item 15 over item 12, or any item on an empty target, clears it.
    if (previousItem != null) {
      if (!previousItem.equals(newItem)) {
        this.setCurrentTheme(null);
      }
    } else {
      this.setCurrentTheme(null);
    }

    final Set<String> configTargetIds = target.configTargets();
    this.setTarget(target.id(), configTargetIds, newItem);
    return true;
  }

  public final void clearTarget(
      final ModifiableType type,
      final PartInstance partInstance) {
    final BaseTarget target = this.linkedConfiguration.targetForInstance(partInstance, type);
    if (target == null) {
      return;
    }
    final boolean autoAddOnTheme = target.autoAddOnTheme();

    // autoAddOnTheme doubles as the remove flag. On auto-adding targets the items are deleted; on
    // other targets they are only looked up and stay in place. In both cases the theme is dropped
    // if any item is found.
    final List<ThemeItem> removedItems =
        this.getOrRemoveThemeItem(target, partInstance.location().parentId, autoAddOnTheme, false);
    if (!removedItems.isEmpty()) {
      this.theme = null;
    }
  }

  public abstract boolean hasThemeWithPrice();

  public final void copyIn(final BaseThemeInstance<T> copy, final Configuration newConfiguration) {
    // A full reset empties the copy's maps first, so only this instance's entries end up in it.
    copy.reset(true);

    // setCurrentTheme first links the copied theme to the copy's own configuration, and the next
    // lines relink it to newConfiguration.
    copy.setCurrentTheme(this.copyOf(this.theme));
    if (this.theme != null) {
      // The copy's themes are linked to the new configuration; the source's keep their own.
      copy.theme.linkTo(newConfiguration);
    }

    copy.lastLoadedTheme = this.copyOf(this.lastLoadedTheme);
    if (this.lastLoadedTheme != null) {
      copy.lastLoadedTheme.linkTo(newConfiguration);
    }

    copy.lastFullyLoadedTheme = this.copyOf(this.lastFullyLoadedTheme);
    if (this.lastFullyLoadedTheme != null) {
      copy.lastFullyLoadedTheme.linkTo(newConfiguration);
    }

    // putAll copies references, so the copy shares ThemeItem objects and config-target Set
    // instances with this instance.
    copy.itemForTarget.putAll(this.itemForTarget);
    copy.configTargetsForTarget.putAll(this.configTargetsForTarget);
    copy.itemForConfigTarget.putAll(this.itemForConfigTarget);
  }

  public abstract T copyOf(final T theme);

  public final <TARGET extends BaseTarget> List<Pair<TARGET, Long>> defaultItemIdsOf(
      final Modifiable modifiable) {
    final List<Pair<TARGET, Long>> defaultItemIdsOf = new ArrayList<>();

    // Only targets of this instance's modifiable type are scanned, and config targets are ignored;
    // the cast to TARGET is unchecked.
    for (final BaseTarget target : modifiable.allTargets(this.modifiableType)) {
      final Long itemId = this.itemIdOnTarget(target, modifiable.idAsParent());
      if (itemId != null) {
        defaultItemIdsOf.add(new Pair<>((TARGET) target, itemId));
      }
    }

    return defaultItemIdsOf;
  }

  /**
   * Marks a theme as fully loaded.
   *
   * @param fullyLoadedTheme Fully loaded theme
   */
  public final void endLoadingFor(final T fullyLoadedTheme) {
    this.lastFullyLoadedTheme = fullyLoadedTheme;
  }

  @Override
  public boolean equals(final Object o) {
    // Compares theme, lastLoadedTheme and the target-to-item map only; lastFullyLoadedTheme and
    // both config-target maps take no part, matching hashCode.
    if (o == null || o.getClass() != this.getClass()) return false;
    final BaseThemeInstance that = (BaseThemeInstance) o;
    return CommonUtils.equalsNullable(this.theme, that.theme)
        && CommonUtils.equalsNullable(this.lastLoadedTheme, that.lastLoadedTheme)
        && CommonUtils.equalsNullable(this.itemForTarget, that.itemForTarget);
  }

  public final boolean hasItemForTargetId(final long targetId) {
    return this.itemForTarget.containsKey(targetId);
  }

  @Override
  public int hashCode() {
    int hash = 0;
    hash = CommonUtils.combineHash(hash, this.theme);
    hash = CommonUtils.combineHash(hash, this.lastLoadedTheme);
    hash = CommonUtils.combineHash(hash, this.itemForTarget);
    return hash;
  }

  /**
   * Gets the id of the first item on a target, ignoring its config targets. See `{@link
   * #itemOnTargetIdsOnly(BaseTarget, long)}`
   *
   * @param target The item target
   * @param parentId The parent Id
   * @return The item id, or null if there is none
   */
  public final Long itemIdOnTarget(final BaseTarget target, final long parentId) {
    final ThemeItem item = itemOnTargetIdsOnly(target, parentId);
    return item == null ? null : item.itemId;
  }

  /**
   * Gets the first item on a target, ignoring its config targets. Dual method of the other `{@link
   * #itemsOnTarget(BaseTarget, long)}`
   *
   * @param target The item target
   * @param parentId The parent Id
   * @return The item, or null if there is none
   */
  public final ThemeItem itemOnTargetIdsOnly(final BaseTarget target, final long parentId) {
    // skipConfigTargets set to true leaves only the direct target lookup, so the list holds at
    // most one item.
    final List<ThemeItem> items = this.getOrRemoveThemeItem(target, parentId, false, true);
    if (items.isEmpty()) {
      return null;
    } else {
      return items.get(0);
    }
  }

  /**
   * Gets all items on a target and its config targets. Dual method of the other `{@link
   * #itemOnTargetIdsOnly(BaseTarget, long)}`
   *
   * @param target The item target
   * @param parentId The parent Id
   * @return A possibly empty list of items
   */
  public final List<ThemeItem> itemsOnTarget(final BaseTarget target, final long parentId) {
    return this.getOrRemoveThemeItem(target, parentId, false, false);
  }

  /**
   * Gets last fully loaded theme
   *
   * @return The theme or null
   */
  public final T lastFullyLoadedTheme() {
    return this.lastFullyLoadedTheme;
  }

  public final T lastLoadedTheme() {
    return this.lastLoadedTheme;
  }

  /**
   * Loads initial theme from loaded configuration. Variant on `#loadFrom(BaseTheme)` that also
   * marks the theme as fully loaded
   *
   * @param fullyLoadedTheme The fully loaded theme
   */
  public final void loadAtInitialization(final T fullyLoadedTheme) {
    this.loadFrom(fullyLoadedTheme);
    // Runs after loadFrom, so the theme marked as fully loaded is the one just applied.
    this.endLoadingFor(fullyLoadedTheme);
  }

  public final void loadFrom(final T theme) {
    this.setCurrentTheme(theme);
    this.lastLoadedTheme = theme;
    // Each link replaces the item on its own target only. Targets missing from the theme keep
    // their previous items, and link items get no config-target entries.
    for (final BaseThemeLinks link : theme.links()) {
      this.setTarget(link.targetId(), null, ThemeItem.of(link));
    }
  }

  /**
   * A partial reset forgets all three theme references but keeps every item on the targets; a full
   * reset also clears the three maps.
   */
  public final void reset(final boolean full) {
    this.setCurrentTheme(null);
    this.lastLoadedTheme = null;
    this.lastFullyLoadedTheme = null;

    if (full) {
      this.itemForTarget.clear();
      this.itemForConfigTarget.clear();
      this.configTargetsForTarget.clear();
    }
  }

  public final T theme() {
    return this.theme;
  }

  // Nested types
  // ------------

  /**
   * A theme item is an item set on a target, either from a theme link or from a part (an accessory
   * or a shade).
   */
  public static final class ThemeItem implements Serializable {

    private final long itemId;
    private final boolean hasIncrementalAnchorId;
    private final String itemRawReference;
    private final List<String> itemCategories;
    private final String itemFamily;
    public final Set<String> itemConfigChoices;
    public final boolean isFromTheme;

    private ThemeItem(
        final long itemId,
        final Set<String> itemConfigChoices,
        final boolean hasIncrementalAnchorId,
        final String rawReference,
        final List<String> itemCategories,
        final String family,
        final boolean isFromTheme) {
      this.itemId = itemId;
      this.itemConfigChoices = itemConfigChoices;
      this.hasIncrementalAnchorId = hasIncrementalAnchorId;
      this.itemRawReference = rawReference;
      this.itemCategories = itemCategories;
      // A null family is stored as an empty string, so family() never returns null.
      if (family == null) this.itemFamily = "";
      else this.itemFamily = family;
      this.isFromTheme = isFromTheme;
    }

    /**
     * Shades always report no incremental anchor id, and items built from either part kind are
     * marked as not coming from a theme.
     */
    public static ThemeItem of(final BasePart<?, ?> basePart) {
      switch (basePart.partType()) {
        case shade:
          {
            final Shade shade = (Shade) basePart;
            return new ThemeItem(
                shade.id(),
                shade.configChoices,
                false,
                shade.reference(false, true, false),
                shade.categories(),
                shade.family(),
                false);
          }
        case accessory:
          {
            final Accessory accessory = (Accessory) basePart;
            return new ThemeItem(
                accessory.id(),
                accessory.configChoices,
                accessory.hasIncrementalAnchorId(),
                accessory.reference(false, true, false),
                accessory.categories(),
                accessory.family(),
                false);
          }
        default:
          {
            throw new IllegalArgumentException("Unknown part type " + basePart.partType());
          }
      }
    }

    public static ThemeItem of(final BaseThemeLinks link) {
      // Theme links carry no config choices, so itemConfigChoices is null here, and isFromTheme is
      // true.
      return new ThemeItem(
          link.itemId(),
          null,
          link.hasIncrementalAnchorId(),
          link.itemReference(),
          link.itemCategories(),
          link.itemFamily(),
          true);
    }

    public final List<String> categories() {
      return this.itemCategories;
    }

    @Override
    public boolean equals(final Object o) {
      // Identity is the item id alone, so items with the same id but different references or
      // categories are equal; hashCode keeps the low 32 bits of the id to match.
      return o != null && o.getClass() == ThemeItem.class && ((ThemeItem) o).id() == this.id();
    }

    public final String family() {
      return this.itemFamily;
    }

    public final boolean hasIncrementalAnchorId() {
      return this.hasIncrementalAnchorId;
    }

    @Override
    public int hashCode() {
      return (int) this.itemId;
    }

    public final long id() {
      return this.itemId;
    }

    public final String rawReference() {
      return this.itemRawReference;
    }
  }
}
