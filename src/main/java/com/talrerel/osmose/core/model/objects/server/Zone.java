/*
 * Zone is a target defined by the ids of the materials that can affect it, plus an optional
 * rotation increment. Material ids travel as one semicolon-joined string, which
 * materialIdsFromString and materialIdsToString convert in both directions.
 * filterOverridableTargets turns zones into per-zone target lists. rotationIncrement prefers the
 * value from the targeted configuration over the zone's own field whenever a configuration is set.
 * copy rebuilds a zone through ZoneTempData: base fields come from fillTempData, the zone fields
 * are copied, and extra information is added after construction.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.google.common.base.Joiner;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

import app.text.normalize.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Zone extends BaseTarget {

  public Zone(ZoneTempData data) {
    super(data);
    materialIds = data.materialIds;
    rotationIncrement = data.rotationIncrement;
  }

  /**
   * Maps each zone id to its targets. Without override targets, every material of the zone is a
   * target; otherwise only the override targets matching one of its materials are kept, and zones
   * without any are left out.
   */
  public static Map<Long, List<PartInstance.PartTarget>> filterOverridableTargets(
      final Collection<Zone> self, final Collection<PartInstance.PartTarget> overrideTargets) {
    // Keyed by zone.id(), so when two zones share an id, the later zone in iteration order
    // overwrites the earlier one.
    final Map<Long, List<PartInstance.PartTarget>> result = new HashMap<>();
    if (overrideTargets.isEmpty()) {
      for (final Zone zone : self) {
        result.put(zone.id(), PartInstance.PartTarget.from(zone.materialIds));
      }
    } else {
      // Override targets are indexed by targetForCompatibility(). If two targets have the same
      // key, the last one wins. A target is only picked when its key equals one of a zone's
      // material ids.
      final Map<String, PartInstance.PartTarget> overrideTargetsMap = new HashMap<>();
      for (final PartInstance.PartTarget target : overrideTargets) {
        overrideTargetsMap.put(target.targetForCompatibility(), target);
      }
      for (final Zone zone : self) {
        final List<PartInstance.PartTarget> zoneTargets = new ArrayList<>();
        // Targets keep the zone's material order. Example: materials [a, b, c] with override keys
        // {c, a} give [target a, target c]. A material listed twice adds its target twice.
        for (final String materialId : zone.materialIds) {
          if (overrideTargetsMap.containsKey(materialId)) {
            zoneTargets.add(overrideTargetsMap.get(materialId));
          }
        }
        // A zone with no matching material is left out entirely rather than mapped to an empty
        // list.
        if (!zoneTargets.isEmpty()) result.put(zone.id(), zoneTargets);
      }
    }
    return result;
  }

  /**
   * Creates a list of material ids from a string representation. Does not create a <code>null
   * </code> list.
   */
  public static List<String> materialIdsFromString(String materialIdsString) {
    final List<String> materialIds = new ArrayList<>();
    // Null or empty input gives an empty mutable list. Example: "m1;m2" gives [m1, m2].
    // String.split drops trailing empty pieces, so "m1;" gives [m1], while ";m1" gives ["", "m1"].
    if ((materialIdsString != null) && !materialIdsString.isEmpty()) {
      Collections.addAll(materialIds, materialIdsString.split(MATERIAL_SEPARATOR));
    }
    return materialIds;
  }

  /** Creates a string representation from a list of material ids. */
  public static String materialIdsToString(List<String> materialIds) {
    // A null or empty list gives "", which materialIdsFromString turns back into an empty list.
    return ((materialIds == null) || materialIds.isEmpty())
        ? ""
        : Joiner.on(MATERIAL_SEPARATOR).join(materialIds);
  }

  public Zone copy() {
    final ZoneTempData tempData = new ZoneTempData();
    fillTempData(tempData);
    // The same list object is handed to the copy, so the original and the copy share their
    // material ids.
    tempData.materialIds = materialIds;
    tempData.rotationIncrement = rotationIncrement;
    final Zone copy = new Zone(tempData);
    fillExtraInformation(copy);
    return copy;
  }

  @Override
  public Pair<String, Long> getFileableInfoInternal() {
    return new Pair<>("zone", id());
  }

  public Float getRotationIncrement() {
    return rotationIncrement;
  }

  public final boolean hasRotationIncrement() {
    // Tests the effective increment, which may come from the configuration, not the raw field. A
    // null value counts as zero.
    return rotationIncrement(false) != 0f;
  }

  @Override
  public boolean matches(Collection<String> materialIdsToTest) {
    // Returns true on the first id found in this zone. An empty collection returns false.
    for (String materialId : materialIdsToTest) {
      if (matches(materialId)) {
        return true;
      }
    }
    return false;
  }

  /** Ids of the materials that can affect this zone. */
  public List<String> materialIds() {
    return materialIds;
  }

  @Override
  public Modifiable.ModifiableType modifiableType() {
    return Modifiable.ModifiableType.SHADES;
  }

  @Override
  public Object rawValueOf(BaseTargetOverride.OverrideType type) {
    // Returns the zone's own field, unlike rotationIncrement(boolean), which looks at the targeted
    // configuration first. All other types are handled by the superclass.
    if (type == BaseTargetOverride.OverrideType.ROTATION_INCREMENT) return rotationIncrement;
    return super.rawValueOf(type);
  }

  /**
   * @param inverse whether to return the negated increment
   */
  public final float rotationIncrement(final boolean inverse) {
    // With no targeted configuration, the zone's own value is used. Otherwise the configuration's
    // value for this zone and the targeted accessory is used, cast to Float.
    final Float vRotationIncrement =
        (targetedConfiguration == null)
            ? rotationIncrement
            : (Float)
                targetedConfiguration.targetValueInternal(
                    this, targetedAccessory, BaseTargetOverride.OverrideType.ROTATION_INCREMENT);
    // A missing value becomes 0. Example: 15f with inverse true returns -15f.
    final float result = vRotationIncrement == null ? 0.0f : vRotationIncrement;
    return inverse ? -result : result;
  }

  @Override
  public SortingOrder sortingOrder(ItemSorting sorting) {
    return sorting.zones;
  }

  @Override
  public String targetAsString() {
    // The first material id stands for the whole zone. A zone with no materials gives "".
    return materialIds.isEmpty() ? "" : materialIds.get(0);
  }

  @Override
  public String toString() {
    return super.toString() + " " + materialIds.toString();
  }

  public boolean matches(String materialId) {
    return materialIds.contains(materialId);
  }

  /**
   * Stored and returned as given. Matching, toString and targetAsString all expect it to be
   * non-null.
   */
  private final List<String> materialIds;
  private final Float rotationIncrement;

  // Statics
  private static final String MATERIAL_SEPARATOR = ";";

  /**
   * Temporary values holder to instantiate a {@link Zone}, basically declaring all fields and
   * doing a constructor-like initialization.
   */
  public static final class ZoneTempData extends TargetTempData {
    public List<String> materialIds;
    public Float rotationIncrement;
  }
}
