/*
 * Holds an accessory as placed in a configuration: immutable data taken from AccessoryTempData,
 * plus the accessory locations and shade zones it owns as a Modifiable, each map keyed by target
 * id. Targets enter through saveTarget, which stores them and links each to the configuration and
 * to this accessory; linkTo relinks all of them when the accessory is attached to a configuration.
 * copyOn builds a copy by filling a fresh AccessoryTempData, constructing it, then replaying every
 * location and zone through saveTarget with copy set, so the copy owns its own targets. Its place
 * in the parts tree comes from relationship(): level, parent id and location.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.accessories.AccessoryMirrorAxis;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle;
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory;

import app.geometry.Transformations;
import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An accessory placed on a location of its parent. Like a structure, it carries its own accessory
 * locations and shade zones, so other parts can be placed on it.
 */
public class Accessory extends BasePart<Accessory, AccessoryCategory> implements Modifiable {

  /**
   * Every field is taken from data by reference; locations and zones start empty and are filled
   * only afterwards through saveTarget.
   */
  public Accessory(final AccessoryTempData data) {
    super(data);
    classifier = data.classifier;
    isEmpty = data.isEmpty;
    isModular = data.isModular;
    isIncludedInDimensions = data.isIncludedInDimensions;
    extendClickableArea = data.extendClickableArea;
    hasIncrementalAnchorId = data.hasIncrementalAnchorId;
    x = data.x;
    y = data.y;
    z = data.z;
    surface = data.surface;
    shadeOpacityStyle = data.shadeOpacityStyle;
    shadeRotationStyle = data.shadeRotationStyle;
    volumeCheckerData = data.volumeCheckerData;
    mirrorAxes = data.mirrorAxes;
    transformations = data.transformations;
  }

  /**
   * An accessory goes on a location as a theme default only when the location is empty or
   * already holds this accessory's item.
   */
  public final boolean canBeUsedAsDefaultOnLocation(final boolean locationIsEmpty, final long locationId) {
    if (locationIsEmpty) return true;
    // For a filled location, the accessory's compatibility target id must equal this very location
    // id.
    return relationship().compatibility().targetId == locationId;
  }

  public final boolean hasIncrementalAnchorId() {
    return hasIncrementalAnchorId;
  }

  public final boolean hasShades() {
    // True as soon as one zone has been saved, whatever that zone holds.
    return !zones.isEmpty();
  }

  @Override
  public boolean isModular() {
    return isModular;
  }

  /** A module; with inConfiguration, only while its configuration is modular as well. */
  public boolean isModular(final boolean inConfiguration) {
    // With inConfiguration false this equals isModular(); with true, an accessory without a
    // configuration, or in a configuration that is not modular, is not a module.
    return isModular && (!inConfiguration || configuration() != null && configuration().isModular());
  }

  @Override
  public boolean isMirrored(final AccessoryMirrorAxis... axes) {
    // True if any one of the given axes is in mirrorAxes; called with no axes it returns false.
    for (final AccessoryMirrorAxis axis : axes) {
      if (mirrorAxes.contains(axis)) return true;
    }
    return false;
  }

  public final BigDecimal x() {
    return x;
  }

  public final BigDecimal y() {
    return y;
  }

  public final BigDecimal z() {
    return z;
  }

  public final VolumeCheckerData volumeCheckerData() {
    return volumeCheckerData;
  }

  public final Transformations transformations() {
    return transformations;
  }

  public final void setTransformations(final Transformations newTransformations) {
    // The only data field replaced after construction; a copy made before this call keeps the old
    // reference.
    transformations = newTransformations;
  }

  // FurniturePart, Optionable
  // -------------------------

  @Override
  public ModelType partType() {
    return ModelType.accessory;
  }

  @Override
  public Modifiable.ModifiableType modifiableType() {
    return Modifiable.ModifiableType.ACCESSORIES;
  }

  @Override
  public List<Shade> shadesOnItem() {
    final com.talrerel.osmose.core.model.objects.runtime.Configuration configuration = configuration();
    // Shades are looked up under the instance id from idAsParent; an accessory without a
    // configuration has none.
    return configuration == null ? Collections.<Shade>emptyList() : configuration.shadesOnParent(idAsParent());
  }

  @Override
  public Collection<Zone> zones() {
    // Returns the live values view of the map, so later saveTarget calls show through it.
    return zones.values();
  }

  @Override
  public ModuleManager moduleManager() {
    return moduleManager;
  }

  @Override
  public boolean isDisplayedInRecapIfNotOverridable() {
    return ModelConfiguration.areNonConfigurableAccessoriesDisplayedInRecap;
  }

  @Override
  public boolean isDisplayedInRecapInternal() {
    // An empty accessory never appears in the recap through this check.
    return !isEmpty;
  }

  @Override
  public boolean isPhotoMirrorNeeded() {
    // Any one mirrored axis among X, Y and Z makes the photo need mirroring too.
    return isMirrored(AccessoryMirrorAxis.MIRROR_X, AccessoryMirrorAxis.MIRROR_Y, AccessoryMirrorAxis.MIRROR_Z);
  }

  @Override
  public SortingOrder sortingOrder(final ItemSorting sorting) {
    return sorting.accessories;
  }

  @Override
  public Pair<String, Long> getFileableInfoInternal() {
    return new Pair<>("accessory", id());
  }

  /** Accessories carry no runtime info of their own beyond their transformations. */
  @Override
  public int compareRuntimeInfo(final BasePart<?, ?> b) {
    return 0;
  }

  // Modifiable
  // ----------

  @Override
  public ShadeOpacityStyle shadeOpacityStyle() {
    return shadeOpacityStyle;
  }

  @Override
  public ShadeRotationStyle shadeRotationStyle() {
    return shadeRotationStyle;
  }

  @Override
  public BigDecimal surface() {
    return surface;
  }

  @Override
  public Long containerId(final ModifiableType type) {
    // Without a linked furniture there is no container; accessories map to the furniture's
    // assembly id and shades to its dressing id.
    final Furniture furniture = linkedFurniture();
    if (furniture == null) return null;
    switch (type) {
      case ACCESSORIES:
        return furniture.assemblyId();
      case SHADES:
        return furniture.dressingId();
      default:
        return null;
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends BaseTarget> Map<Long, T> targets(final ModifiableType type) {
    // The raw casts let one method serve both maps, so callers must ask for the T matching type,
    // AssemblyLocation for ACCESSORIES and Zone for SHADES, or a ClassCastException comes only
    // when an element is used; any other type gets an empty, unmodifiable map.
    switch (type) {
      case ACCESSORIES:
        return (Map<Long, T>) (Map) locations;
      case SHADES:
        return (Map<Long, T>) (Map) zones;
      default:
        return Collections.emptyMap();
    }
  }

  @Override
  public <T extends BaseTarget> Collection<T> filteredTargets(
      final ModifiableType type, final String... targetNames) {
    // Name filtering is left to BaseTarget, applied to whichever map targets picked for the type.
    return BaseTarget.targets(this.<T>targets(type), targetNames);
  }

  @Override
  public <T extends BaseTarget> Collection<T> overridableTargets(
      final ModifiableType type, final String... targetNames) {
    return BaseTarget.overridableTargets(this.<T>targets(type), targetNames);
  }

  @Override
  public <T extends BaseTarget> Collection<T> allTargets(final ModifiableType type) {
    return this.<T>targets(type).values();
  }

  /** Saved targets are linked to this accessory, so its overrides apply to them. */
  @Override
  public void saveTarget(final ModifiableType type, final BaseTarget target, final boolean copy) {
    switch (type) {
      case ACCESSORIES: {
        // With copy set the stored target is a copy, so the source accessory's target is left as
        // it was; a target saved under an id already present replaces the old one.
        final AssemblyLocation location = copy ? ((AssemblyLocation) target).copy() : (AssemblyLocation) target;
        locations.put(target.id(), location);
        // Linking follows the put and uses whatever configuration this accessory has at that
        // moment.
        location.setTargetedModifiables(configuration(), this);
        break;
      }
      case SHADES: {
        final Zone zone = copy ? ((Zone) target).copy() : (Zone) target;
        zones.put(target.id(), zone);
        zone.setTargetedModifiables(configuration(), this);
        break;
      }
      default:
        // Any type other than the two target kinds is rejected with an exception, not ignored.
        throw new IllegalArgumentException("Unsupported modifiable type : " + type);
    }
  }

  @Override
  public void linkTo(final com.talrerel.osmose.core.model.objects.runtime.Configuration configuration) {
    // The base link runs first, then every location and zone is pointed at the given configuration
    // and this accessory.
    super.linkTo(configuration);
    for (final AssemblyLocation location : locations.values()) {
      location.setTargetedModifiables(configuration, this);
    }
    for (final Zone zone : zones.values()) {
      zone.setTargetedModifiables(configuration, this);
    }
  }

  @Override
  public boolean isConstructionDataReady() {
    return isConstructionDataReady;
  }

  @Override
  public void setConstructionDataReady() {
    // Once set, the flag is never cleared here; copyOn carries it over to copies.
    isConstructionDataReady = true;
  }

  /** One level below the parent on which the accessory sits. */
  @Override
  public long level() {
    return relationship().location().level;
  }

  /** The instance id, so parts placed on this accessory point at this very instance. */
  @Override
  public long idAsParent() {
    return relationship().id();
  }

  @Override
  public AssemblyLocation parentLocation() {
    final BaseTarget target = parentTarget();
    // Null when there is no parent target or the parent target is not an AssemblyLocation.
    return target instanceof AssemblyLocation ? (AssemblyLocation) target : null;
  }

  /** Adds the location of each accessory up to the structure, keyed by the parent instance id. */
  @Override
  public void parentLocationChain(final Set<Pair<Long, AssemblyLocation>> accumulator) {
    final AssemblyLocation location = parentLocation();
    if (location != null) {
      // The pair is keyed by the parent's instance id, e.g. an accessory on the accessory with
      // instance id 12 adds (12, its location).
      accumulator.add(new Pair<>(relationship().location().parentId, location));
    }
    final Modifiable parent = parentModifiable();
    // The recursion climbs through each parent Modifiable and stops at the first one without a
    // parent.
    if (parent != null) parent.parentLocationChain(accumulator);
  }

  // Copies
  // ------

  @Override
  public final Accessory copy() {
    // Copies onto the same relationship as this accessory.
    return copy(relationship());
  }

  @Override
  public final Accessory copyWithoutRuntimeInfo(final PartInstance newRelationship) {
    // Same result as copy(newRelationship), as the accessory holds no runtime info to drop.
    return copyOn(newRelationship);
  }

  public final Accessory copy(final PartInstance newRelationship) {
    return copyOn(newRelationship);
  }

  /** Locations and zones are copied through saveTarget; the transformations are shared. */
  private Accessory copyOn(final PartInstance newRelationship) {
    final AccessoryTempData data = new AccessoryTempData();
    // The base part fields are filled for the new relationship before the accessory's own fields
    // are set.
    fillTempData(data, newRelationship);
    data.classifier = classifier;
    data.isEmpty = isEmpty;
    data.isModular = isModular;
    data.isIncludedInDimensions = isIncludedInDimensions;
    data.extendClickableArea = extendClickableArea;
    data.hasIncrementalAnchorId = hasIncrementalAnchorId;
    data.x = x;
    data.y = y;
    data.z = z;
    data.surface = surface;
    data.shadeOpacityStyle = shadeOpacityStyle;
    data.shadeRotationStyle = shadeRotationStyle;
    data.volumeCheckerData = volumeCheckerData;
    data.mirrorAxes = mirrorAxes;
    // mirrorAxes, volumeCheckerData and the BigDecimal values are handed over by reference as
    // well.
    data.transformations = transformations;
    final Accessory copy = new Accessory(data);
    copyExtraInfoIn(copy);
    // Each location and zone is copied and linked to the copy, not to this accessory.
    for (final AssemblyLocation location : locations.values()) {
      copy.saveTarget(ModifiableType.ACCESSORIES, location, true);
    }
    for (final Zone zone : zones.values()) {
      copy.saveTarget(ModifiableType.SHADES, zone, true);
    }
    // Assigned directly rather than through setConstructionDataReady, so a false flag is copied as
    // false.
    copy.isConstructionDataReady = isConstructionDataReady;
    return copy;
  }

  @Override
  public int hashCode() {
    // Only isModular is mixed into the base hash; no other accessory field changes it.
    return CommonUtils.combineHash(super.hashCode(), isModular);
  }

  public final String classifier;
  public final boolean isEmpty;
  private final boolean isModular;
  public final boolean isIncludedInDimensions;
  public final boolean extendClickableArea;
  private final boolean hasIncrementalAnchorId;
  private final BigDecimal x;
  private final BigDecimal y;
  private final BigDecimal z;
  private final BigDecimal surface;
  private final ShadeOpacityStyle shadeOpacityStyle;
  private final ShadeRotationStyle shadeRotationStyle;
  private final VolumeCheckerData volumeCheckerData;
  private final Set<AccessoryMirrorAxis> mirrorAxes;
  private Transformations transformations;
  /**
   * Keyed by target id and filled only by saveTarget, both at build time and when copying.
   */
  private final Map<Long, AssemblyLocation> locations = new HashMap<>();
  private final Map<Long, Zone> zones = new HashMap<>();
  /**
   * Built with this instance, so a copy gets a manager of its own.
   */
  private final ModuleManager moduleManager = new ModuleManager(this);
  private boolean isConstructionDataReady;

  public static class AccessoryTempData extends PartTempData {
    public String classifier;
    public boolean isEmpty;
    public boolean isModular;
    public boolean isIncludedInDimensions;
    public boolean extendClickableArea;
    public boolean hasIncrementalAnchorId;
    /**
     * Coordinates and surface default to zero, so data left unfilled gives zero rather than null.
     */
    public BigDecimal x = BigDecimal.ZERO;
    public BigDecimal y = BigDecimal.ZERO;
    public BigDecimal z = BigDecimal.ZERO;
    public BigDecimal surface = BigDecimal.ZERO;
    /**
     * Both styles default to DEACTIVATED, and an unfilled mirrorAxes is empty, so isMirrored
     * returns false.
     */
    public ShadeOpacityStyle shadeOpacityStyle = ShadeOpacityStyle.DEACTIVATED;
    public ShadeRotationStyle shadeRotationStyle = ShadeRotationStyle.DEACTIVATED;
    /**
     * volumeCheckerData and transformations have no default and stay null unless set.
     */
    public VolumeCheckerData volumeCheckerData;
    public Set<AccessoryMirrorAxis> mirrorAxes = Collections.emptySet();
    public Transformations transformations;
  }
}
