/*
 * Models a destination for placed objects, either a zone or a location, decided by the subclass's
 * modifiableType(). Instances are built from a mutable TargetTempData holder and can be written
 * back to one with fillTempData. Once setTargetedModifiables links a Configuration, the getters
 * for name, guidance, configTarget, configTargets and recap visibility stop returning stored
 * fields and ask that configuration for a value instead, passing this target, the linked accessory
 * and an OverrideType. Static helpers filter a map of targets by overridability and name. Sorting
 * and comparison read the catalog's sorting rules, and the resolved order is cached.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;
import app.text.normalize.TextUtils;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting.Sortable;
import com.talrerel.osmose.core.model.objects.server.BaseTargetOverride.OverrideType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A target on which modelizable objects can be destined (a zone or location).
 */
public abstract class BaseTarget
    implements Comparable<BaseTarget>, PhotoableSingle, Serializable, Sortable {
  /**
   * The pipe-separated configTarget string is split once here into configTargets. Later reads of
   * configTargets() use this set unless a configuration is linked.
   */
  public BaseTarget(final TargetTempData temp) {
    id = temp.id;
    name = temp.name;
    configTarget = temp.configTarget;
    // The set is derived and never stored in TargetTempData, so a round trip through fillTempData
    // and this constructor rebuilds it from configTarget.
    configTargets = TextUtils.splitPipeToSet(configTarget);
    guidance = temp.guidance;
    position = temp.position;
    isVisibleInRecap = temp.isVisibleInRecap;
    overridable = temp.overridable;
    filterable = temp.filterable;
    autoAddOnTheme = temp.autoAddOnTheme;
    isMasterTarget = temp.isMasterTarget;
    isLinkedToSimilarTargets = temp.isLinkedToSimilarTargets;
    autoApplyEverywhere = temp.autoApplyEverywhere;
    catalog = temp.catalog;
  }

  /**
   * Returns a new list in the map's value iteration order. When all is false, non-overridable
   * targets are skipped. A null or empty targetNames applies no name filter; otherwise the
   * subclass's matches() decides each item.
   */
  private static <T extends BaseTarget>
      Collection<T> targetsInternal(
          final Map<Long, T> targets, boolean all, String... targetNames) {
    final List<T> targetsToReturn = new ArrayList<>();
    Collection<String> targetNamesList = null;
    // The list stays null for a null or zero-length array, which is what turns name filtering off
    // below.
    if (targetNames != null && targetNames.length > 0) {
      targetNamesList = Arrays.asList(targetNames);
    }

    for (T item : targets.values()) {
      if (!all && !item.overridable()) {
        continue;
      }
      if (targetNamesList != null) {
        if (!item.matches(targetNamesList)) {
          continue;
        }
      }
      targetsToReturn.add(item);
    }
    return targetsToReturn;
  }

  public static <T extends BaseTarget>
      Collection<T> overridableTargets(
          final Map<Long, T> targets, final String... targetNames) {
    return targetsInternal(targets, false, targetNames);
  }

  public static <T extends BaseTarget>
      Collection<T> targets(final Map<Long, T> targets, final String... targetNames) {
    return targetsInternal(targets, true, targetNames);
  }

  public final boolean autoAddOnTheme() {
    return autoAddOnTheme;
  }

  public final boolean autoApplyEverywhere() {
    return autoApplyEverywhere;
  }

  /**
   * With no linked configuration the stored value is returned. Otherwise the value comes from the
   * configuration's targetValueInternal and is cast to String.
   */
  public final String configTarget() {
    if (targetedConfiguration == null) return configTarget;
    return (String)
        targetedConfiguration.targetValueInternal(this, targetedAccessory, OverrideType.CONFIG_TARGET);
  }

  public final Set<String> configTargets() {
    if (targetedConfiguration == null) return configTargets;
    return (Set<String>)
        targetedConfiguration.targetValueInternal(this, targetedAccessory, OverrideType.CONFIG_TARGETS);
  }

  @Override
  public boolean equals(final Object o) {
    // Equality needs the same runtime class and the same id, so a zone and a location with equal
    // ids are not equal. hashCode uses only id, which keeps it consistent with this.
    return o != null && o.getClass().equals(getClass()) && (((BaseTarget) o).id == id);
  }

  /**
   * Copies only the photo, which fillTempData does not carry.
   */
  public final void fillExtraInformation(final BaseTarget target) {
    target.setPhoto(photo);
  }

  /**
   * Writes every constructor input back into temp so an equivalent target can be rebuilt. The
   * photo, the linked configuration and the cached values are not copied.
   */
  public final void fillTempData(final TargetTempData temp) {
    temp.id = id;
    temp.name = name;
    temp.configTarget = configTarget;
    temp.guidance = guidance;
    temp.position = position;
    temp.isVisibleInRecap = isVisibleInRecap;
    temp.overridable = overridable;
    temp.filterable = filterable;
    temp.autoAddOnTheme = autoAddOnTheme;
    temp.isMasterTarget = isMasterTarget;
    temp.isLinkedToSimilarTargets = isLinkedToSimilarTargets;
    temp.autoApplyEverywhere = autoApplyEverywhere;
    temp.catalog = catalog;
  }

  public final boolean filterable() {
    return filterable;
  }

  /**
   * Get target info, to be used for file path, cached after the first call.
   *
   * @return A pair : <ol>
   * <li>A name
   * <li>An id
   * </ol>
   */
  @Override
  public final Pair<String, Long> getFileableInfo() {
    // A null result from getFileableInfoInternal is not cached, so the subclass method runs again
    // on the next call.
    if (fileableInfo == null) {
      fileableInfo = getFileableInfoInternal();
    }
    return fileableInfo;
  }

  public abstract Pair<String, Long> getFileableInfoInternal();

  public String getRawName() {
    return name;
  }

  public final String guidance() {
    if (targetedConfiguration == null) return guidance;
    return (String)
        targetedConfiguration.targetValueInternal(this, targetedAccessory, OverrideType.GUIDANCE);
  }

  public boolean isRemovable() {
    return false;
  }

  @Override
  public int hashCode() {
    return CommonUtils.combineHash(0, id);
  }

  public final long id() {
    return id;
  }

  /**
   * isLocation and isZone compare the same single value, so at most one of them is true.
   */
  public final boolean isLocation() {
    return modifiableType() == ModifiableType.ACCESSORIES;
  }

  public abstract boolean matches(final Collection<String> names);

  public abstract ModifiableType modifiableType();

  public final boolean isVisibleInRecap() {
    if (targetedConfiguration == null) return isVisibleInRecap;
    return (Boolean)
        targetedConfiguration.targetValueInternal(
            this, targetedAccessory, OverrideType.IS_VISIBLE_IN_RECAP);
  }

  public final boolean isZone() {
    return modifiableType() == ModifiableType.SHADES;
  }

  public final String name() {
    if (targetedConfiguration == null) return name;
    return (String)
        targetedConfiguration.targetValueInternal(this, targetedAccessory, OverrideType.NAME);
  }

  public final boolean overridable() {
    return overridable;
  }

  @Override
  public Photo photo() {
    return photo;
  }

  /**
   * Returns the stored value and ignores any linked configuration. ROTATION_INCREMENT, the only
   * OverrideType without a field here, reaches the default branch and throws.
   */
  public Object rawValueOf(final OverrideType type) {
    switch (type) {
      case CONFIG_TARGET:
        return configTarget;
      case CONFIG_TARGETS:
        return configTargets;
      case GUIDANCE:
        return guidance;
      case IS_VISIBLE_IN_RECAP:
        // The boolean is autoboxed, so callers receive a Boolean.
        return isVisibleInRecap;
      case NAME:
        return name;
      default:
        throw new IllegalArgumentException("Unsupported override type " + type);
    }
  }

  public final void setOverridable(final boolean state) {
    overridable = state;
  }

  @Override
  public void setPhoto(final Photo p) {
    photo = p;
  }

  /**
   * Links this target object to a «modifiables» {@link Configuration} object and to a {@link com.talrerel.osmose.core.model.objects.server.Accessory} object - these will
   * be used when overriding.
   *
   * @param configuration The {@link Configuration} in which this target is linked, used for
   *                      overridings.
   * @param source        The {@link com.talrerel.osmose.core.model.objects.server.Accessory} that has this target, used for overridings.
   */
  public void setTargetedModifiables(final Configuration configuration, final Accessory source) {
    targetedConfiguration = configuration;
    targetedAccessory = source;
  }

  /**
   * Tells if auto-apply on this target should be linked to a given target.
   *
   * @param toCheck The specified target.
   * @return A pair of 0) whether the specified target is linked, 1) whether that link comes from
   * similar targets.
   */
  public final Pair<Boolean, Boolean> shouldLinkAutoApplyTo(final BaseTarget toCheck) {
    // The same id always links, and the link is not reported as coming from similar targets.
    if (toCheck.id == id) {
      return new Pair<>(true, false);
    } else if (isLinkedToSimilarTargets) {
      // The check uses configTargets() on both sides, so any overridden sets are compared, and the
      // second flag reports that the link came from similarity.
      return new Pair<>(
          CommonUtils.containsAny(configTargets(), toCheck.configTargets()), true);
    } else {
      return new Pair<>(false, false);
    }
  }

  public final SortingOrder sortingOrderWithCache() {
    // If sortingOrder returns null, nothing is cached and the computation repeats on every call,
    // while NAME_ASC is returned meanwhile.
    if (cachedSorting == null) {
      cachedSorting = sortingOrder(catalog.sorting());
    }
    return cachedSorting == null ? SortingOrder.NAME_ASC : cachedSorting;
  }

  public abstract SortingOrder sortingOrder(ItemSorting sorter);

  @Override
  public String sortingName() {
    return name();
  }

  @Override
  public String sortingFamily() {
    return "";
  }

  @Override
  public BigDecimal sortingPrice() {
    return BigDecimal.ZERO;
  }

  @Override
  public long sortingPosition() {
    return position;
  }

  public abstract String targetAsString();

  @Override
  public String toString() {
    // Built from the raw name, not name(), so overrides do not show here.
    return name + (overridable ? " is overridable" : " not overridable") + " (" + id + ")";
  }

  @Override
  public int compareTo(final BaseTarget another) {
    // Ids are compared only when both targets are of the same kind. Equal ids return 0 at once,
    // while different ids or different kinds fall through to the catalog-driven ordering of this
    // target.
    if (isZone() == another.isZone()) {
      final int compareById = CommonUtils.compareNullable(id, another.id);
      if (compareById == 0) return compareById;
    }
    return ItemSorting.compare(this, another, sortingOrderWithCache());
  }

  private final boolean autoAddOnTheme;
  private final boolean autoApplyEverywhere;
  private final Catalog catalog;
  private final String configTarget;
  private final Set<String> configTargets;
  private final boolean filterable;
  private final String guidance;
  /**
   * Public and mutable, and it decides whether getters return stored or overridden values.
   */
  public Configuration targetedConfiguration;
  private final long id;
  public final boolean isLinkedToSimilarTargets;
  private final boolean isVisibleInRecap;
  public final boolean isMasterTarget;
  private final String name;
  /**
   * This is the only non-final stored property and can be changed through setOverridable.
   */
  private boolean overridable;
  private final long position;
  /**
   * Holds the cache used by getFileableInfo and stays null until the first call.
   */
  public Pair<String, Long> fileableInfo;
  public Accessory targetedAccessory;
  private Photo photo;
  private com.talrerel.osmose.core.model.enums.SortingOrder cachedSorting;

  /**
   * A mutable holder passed to the constructor and filled by fillTempData, with no derived
   * configTargets set.
   */
  public static class TargetTempData {
    public long id;
    public String name;
    public String configTarget;
    public String guidance;
    public long position;
    public boolean isVisibleInRecap;
    public boolean overridable;
    public boolean filterable;
    public boolean isMasterTarget;
    public boolean autoAddOnTheme;
    public boolean isLinkedToSimilarTargets;
    public boolean autoApplyEverywhere;
    public Catalog catalog;
  }
}
