package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.enums.furniture.DimensionsMode;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.interfaces.TargetOverrider;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.PartLocationConverter;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartTarget;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurationTargets;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.BaseTargetOverride;
import com.talrerel.osmose.core.model.objects.server.BaseTargetOverride.OverrideType;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.FCollection;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.PredefinedProject;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Structure;
import com.talrerel.osmose.core.model.objects.server.Zone;

import app.function.Func1;
import geometry.QuaternionData;
import app.geometry.Transformations;
import geometry.Vec3Data;
import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runtime configuration of one furniture: its structure, the shades and accessories placed on it,
 * keyed by the part instance that places them, its themes, its targets and its prices.
 */
public class Configuration implements Serializable, Comparable<Configuration>, Priceable {

  /** Targets computed from this configuration's modifiables. */
  public final ConfigurationTargets targets = new ConfigurationTargets(this);

  /** Finds this configuration's parts from their raw locations (a script's part location). */
  public final PartLocationConverter convert = new PartLocationConverter(this);

  /** Position and rotation of the furniture in its scene. */
  public Transformations transformations = new Transformations(new Vec3Data(), new QuaternionData());

  /** Name used when this configuration is exported by a script; null when none was given. */
  public String exportName;

  /** For a configuration of a loaded predefined project, the furniture whose project it is. */
  public Furniture predefinedProjectOrigin;

  private long instanceId;
  private Catalog catalog;
  private Furniture furniture;
  private Structure structure;
  private final Map<PartInstance, Accessory> accessories = new LinkedHashMap<>();
  private final Map<PartInstance, Shade> shades = new LinkedHashMap<>();
  private final Map<Long, InstanceState> instanceStates = new LinkedHashMap<>();
  private final ThemeInstance themeInstance = new ThemeInstance(this);
  private final AssemblyThemeInstance assemblyThemeInstance = new AssemblyThemeInstance(this);
  private final ConfigurationPrices prices = new ConfigurationPrices(this);

  /** An empty configuration, with no furniture, that cannot be displayed until filled. */
  public Configuration() {
    this.instanceId = -1L;
  }

  /**
   * Binds the furniture and its structure to this configuration; the structure is the root
   * modifiable every part hangs from.
   */
  public Configuration(
      final long instanceId,
      final Catalog catalog,
      final Furniture furniture,
      final Structure structure) {
    this.instanceId = instanceId;
    this.catalog = catalog;
    this.furniture = furniture;
    this.structure = structure;
    if (furniture != null) furniture.linkTo(this);
    if (structure != null) structure.linkTo(this);
  }

  // Parts
  // -----

  /** Accessories of the configuration, keyed by the instance placing each of them. */
  public final Map<PartInstance, Accessory> accessories() {
    return this.accessories;
  }

  /** Shades of the configuration, keyed by the instance placing each of them. */
  public final Map<PartInstance, Shade> shades() {
    return this.shades;
  }

  /** The accessory placed on the given location of the given parent, or null. */
  public final Accessory accessoryOnParentAndLocation(final long parentId, final long locationId) {
    for (final Map.Entry<PartInstance, Accessory> entry : this.accessories.entrySet()) {
      final PartInstance instance = entry.getKey();
      if (instance.location().parentId == parentId
          && instance.compatibility().targetId == locationId) {
        return entry.getValue();
      }
    }
    return null;
  }

  /** The shade placed on the given zone of the given parent, or null. */
  public final Shade shadeOnParentAndZone(final long parentId, final long zoneId) {
    for (final Map.Entry<PartInstance, Shade> entry : this.shades.entrySet()) {
      final PartInstance instance = entry.getKey();
      if (instance.location().parentId == parentId && instance.compatibility().targetId == zoneId) {
        return entry.getValue();
      }
    }
    return null;
  }

  /** The accessories and shades of the configuration. */
  public final Set<Optionable> optionables() {
    final Set<Optionable> result = new HashSet<>(this.accessories.values());
    result.addAll(this.shades.values());
    return result;
  }

  /** The accessory whose id as a parent is the given id, or null. */
  public final Accessory accessoryForInstanceId(final long instanceId) {
    for (final Accessory accessory : this.accessories.values()) {
      if (accessory.idAsParent() == instanceId) return accessory;
    }
    return null;
  }

  public final List<Accessory> accessoriesOnParent(final long parentId) {
    final List<Accessory> result = new ArrayList<>();
    for (final Map.Entry<PartInstance, Accessory> entry : this.accessories.entrySet()) {
      if (entry.getKey().location().parentId == parentId) result.add(entry.getValue());
    }
    return result;
  }

  /**
   * Accessories of the parent sitting on a location named like one of the given targets; names
   * are compared without their incremental suffix.
   */
  public final List<Accessory> accessoriesOnLocation(
      final long parentId, final List<PartTarget> locationTargets) {
    final List<Accessory> result = new ArrayList<>();
    for (final Map.Entry<PartInstance, Accessory> entry : this.accessories.entrySet()) {
      final PartInstance.PartLocation location = entry.getKey().location();
      if (location.parentId != parentId) continue;
      for (final PartTarget target : locationTargets) {
        if (location.targetsForCompatibility.contains(target.targetForCompatibility())) {
          result.add(entry.getValue());
          break;
        }
      }
    }
    return result;
  }

  public final List<Shade> shadesOnParent(final long parentId) {
    final List<Shade> result = new ArrayList<>();
    for (final Map.Entry<PartInstance, Shade> entry : this.shades.entrySet()) {
      if (entry.getKey().location().parentId == parentId) result.add(entry.getValue());
    }
    return result;
  }

  /** True when the part is the one this configuration holds on the part's own instance. */
  public final boolean containsPartInstance(final BasePart<?, ?> part) {
    final PartInstance instance = part.relationship();
    switch (part.partType()) {
      case shade:
        return part.equals(this.shades.get(instance));
      case accessory:
        return part.equals(this.accessories.get(instance));
      default:
        return false;
    }
  }

  /**
   * Puts the part on its instance, replacing what was there, links it to this configuration and
   * records it on the matching theme instance, which drops its theme if the part does not match.
   * A shade is also announced to the price rules, which activate on the shades in place.
   */
  public final void storeDisplayedPart(final BasePart<?, ?> part) {
    part.linkTo(this);
    switch (part.partType()) {
      case shade:
        final Shade replaced = this.shades.put(part.relationship(), (Shade) part);
        if (replaced != null) this.prices.configurables().notifyItemRemoved(replaced);
        this.prices.configurables().notifyItemAdded((Shade) part);
        this.themeInstance.applyPart(part);
        this.invalidateModules(false);
        break;
      case accessory:
        this.accessories.put(part.relationship(), (Accessory) part);
        this.assemblyThemeInstance.applyPart(part);
        this.invalidateModules(true);
        break;
      default:
        throw new IllegalArgumentException("Cannot display a part of type " + part.partType());
    }
  }

  /** Takes the shade off its instance and clears it from the theme instance. */
  public final void removeShade(final Shade shade) {
    final PartInstance instance = shade.relationship();
    final Shade removed = this.shades.remove(instance);
    if (removed != null) this.prices.configurables().notifyItemRemoved(removed);
    this.themeInstance.clearTarget(ModifiableType.SHADES, instance);
    this.invalidateModules(false);
  }

  /**
   * Takes the accessory off its instance, with the shades put on it, and clears it from the
   * assembly's theme instance.
   */
  public final void removeAccessory(final Accessory accessory) {
    for (final Shade shade : shadesOnParent(accessory.idAsParent())) removeShade(shade);
    final PartInstance instance = accessory.relationship();
    this.accessories.remove(instance);
    this.assemblyThemeInstance.clearTarget(ModifiableType.ACCESSORIES, instance);
    this.invalidateModules(true);
  }

  /** Module caches are kept by each modifiable's manager, so every one of them is reset. */
  private void invalidateModules(final boolean accessoriesChanged) {
    for (final Modifiable modifiable : this.allModifiables()) {
      final ModuleManager moduleManager = modifiable.moduleManager();
      if (moduleManager == null) continue;
      if (accessoriesChanged) moduleManager.invalidateModule();
      else moduleManager.invalidateModuleShades();
    }
  }

  // Modifiables and targets
  // -----------------------

  /** The structure first, then every accessory. */
  public final List<Modifiable> allModifiables() {
    final List<Modifiable> modifiables = new ArrayList<>();
    if (this.structure != null) modifiables.add(this.structure);
    modifiables.addAll(this.accessories.values());
    return modifiables;
  }

  /**
   * The structure or the accessory having this id as a parent. With failIfMissing, an unknown id
   * throws instead of giving null.
   */
  public final Modifiable modifiableForInstanceId(final long id, final boolean failIfMissing) {
    if (this.structure != null && this.structure.idAsParent() == id) return this.structure;
    final Accessory accessory = this.accessoryForInstanceId(id);
    if (accessory == null && failIfMissing) {
      throw new IllegalArgumentException("No modifiable for instance id " + id);
    }
    return accessory;
  }

  /** The target of the instance's parent that the instance sits on, or null. */
  public final BaseTarget targetForInstance(final PartInstance instance, final ModifiableType type) {
    final Modifiable parent = this.modifiableForInstanceId(instance.location().parentId, false);
    if (parent == null) return null;
    final Map<Long, BaseTarget> parentTargets = parent.targets(type);
    return parentTargets.get(instance.compatibility().targetId);
  }

  /**
   * Resolves a target value: an override from the source accessory wins, then one from the
   * furniture, else (or where the override leaves it empty) the target's own raw value.
   */
  public final Object targetValueInternal(
      final BaseTarget target, final Accessory source, final OverrideType type) {
    final Pair<ModifiableType, Long> key = new Pair<>(target.modifiableType(), target.id());
    for (final Object overrider : new Object[] {source, this.furniture}) {
      if (overrider instanceof TargetOverrider) {
        final BaseTargetOverride override = ((TargetOverrider) overrider).targetOverrides().get(key);
        // A value the override leaves empty is the target's own.
        final Object value = override != null ? override.valueOf(type) : null;
        if (value != null) return value;
      }
    }
    return target.rawValueOf(type);
  }

  /** Texture rotation to add to a shade: the increment of the zone it lies on. */
  public final float rotationOffset(final Shade shade) {
    final BaseTarget target = shade.parentTarget();
    return target instanceof Zone ? ((Zone) target).rotationIncrement(false) : 0f;
  }

  /** A configuration is modular as soon as one of its accessories is a module. */
  public final boolean isModular() {
    for (final Accessory accessory : this.accessories.values()) {
      if (accessory.isModular()) return true;
    }
    return false;
  }

  /**
   * One manager per module, ordered from the left. A configuration that is not modular is one
   * module rooted at the structure.
   */
  public final List<ModuleManager> allModules() {
    final List<ModuleManager> modules = new ArrayList<>();
    if (!this.isModular()) {
      modules.add(this.structure.moduleManager());
      return modules;
    }
    for (final Modifiable modifiable : this.allModifiables()) {
      final ModuleManager root = modifiable.moduleManager().moduleRootModifiable().moduleManager();
      if (!modules.contains(root)) modules.add(root);
    }
    Collections.sort(modules, Comparator.comparingInt(ModuleManager::moduleIndexFromLeft));
    return modules;
  }

  public final Structure structure() {
    return this.structure;
  }

  public final boolean isRoom() {
    return this.structure != null && this.structure.isRoom();
  }

  public final boolean isParametric() {
    return this.structure != null && this.structure.isParametric();
  }

  /** In-app configuration is used when enabled, and for modular furnitures only when that is too. */
  public final boolean isUsingInAppConfig() {
    return ModelConfiguration.isConfiguratorInAppConfigEnabled
        && (!this.isModular() || ModelConfiguration.isConfiguratorInAppModularConfigEnabled);
  }

  /** Points of interest are kept on top of in-app configuration when in-app POIs are enabled. */
  public final boolean isForcingPOIUsage() {
    return this.isUsingInAppConfig() && ModelConfiguration.isConfiguratorInAppPoiEnabled;
  }

  /**
   * POIs are used without in-app configuration; includeForced also counts the POIs that in-app
   * configuration forces.
   */
  public final boolean isUsingPOIs(final boolean includeForced) {
    return !this.isUsingInAppConfig() || (includeForced && this.isForcingPOIUsage());
  }

  public final DimensionsMode dimensionsMode() {
    if (this.isModular()) return DimensionsMode.MODULAR_DIMENSION;
    return ModelConfiguration.isConfiguratorDimensionsOrientationEnabled
        ? DimensionsMode.FURNITURE_DIMENSION_ROTATION
        : DimensionsMode.FURNITURE_DIMENSION;
  }

  /** Display state of one part instance, created on first use. */
  public final InstanceState instanceState(final long partInstanceId) {
    InstanceState state = this.instanceStates.get(partInstanceId);
    if (state == null) {
      state = new InstanceState();
      this.instanceStates.put(partInstanceId, state);
    }
    return state;
  }

  // Furniture
  // ---------

  public final Furniture furniture() {
    return this.furniture;
  }

  /** With required, a configuration without furniture throws instead of giving null. */
  public final Furniture furniture(final boolean required) {
    if (required && this.furniture == null) {
      throw new IllegalStateException("Configuration " + this.instanceId + " has no furniture");
    }
    return this.furniture;
  }

  public final boolean hasFurniture() {
    return this.furniture != null;
  }

  public final boolean canBeDisplayed() {
    return this.furniture != null && this.structure != null;
  }

  public final boolean isAvailableForSale() {
    return this.furniture != null && this.furniture.isAvailableForSale();
  }

  /** The furniture reference computed from its pattern, or "" without furniture. */
  public final String reference() {
    return this.furniture == null ? "" : this.furniture.reference(true, true, true);
  }

  public final String name() {
    return this.furniture == null ? "" : this.furniture.name();
  }

  public final String mainPhoto() {
    return this.furniture == null ? null : this.furniture.mainPhoto();
  }

  public final FCollection collection() {
    return this.furniture == null ? null : this.furniture.collection();
  }

  public final boolean hasCollection() {
    return this.collection() != null;
  }

  public final ParametricInformation parametricInformation() {
    return this.furniture == null ? null : this.furniture.parametricInformation();
  }

  public final boolean hasParametricInformation() {
    return this.parametricInformation() != null;
  }

  public final PredefinedProject predefinedProject() {
    return this.furniture == null ? null : this.furniture.predefinedProject();
  }

  public final boolean hasLoadedPredefinedProject() {
    final PredefinedProject project = this.predefinedProject();
    return project != null && project.isProjectLoaded();
  }

  // Themes
  // ------

  public final ThemeInstance themeInstance() {
    return this.themeInstance;
  }

  public final AssemblyThemeInstance assemblyThemeInstance() {
    return this.assemblyThemeInstance;
  }

  // Catalog and ids
  // ---------------

  @Override
  public final Catalog catalog() {
    return this.catalog;
  }

  public final Catalog requireCatalog() {
    if (this.catalog == null) {
      throw new IllegalStateException("Configuration " + this.instanceId + " has no catalog");
    }
    return this.catalog;
  }

  public final long instanceId() {
    return this.instanceId;
  }

  /** Same as instanceId(), as a property for Kotlin callers. */
  public final long getId() {
    return this.instanceId;
  }

  public final void setId(final long id) {
    this.instanceId = id;
  }

  public final Transformations transformations() {
    return this.transformations;
  }

  // Prices
  // ------

  public final ConfigurationPrices prices() {
    return this.prices;
  }

  /**
   * Whether prices are shown for this configuration; withUserChoice applies the user's choice set
   * for the current display mode, otherwise the furniture's own rule with prices enabled.
   */
  public final boolean displayPrice(final boolean withUserChoice) {
    if (this.furniture == null) return false;
    return withUserChoice
        ? this.prices.displayPrice()
        : this.furniture.displayPrice(UserPriceChoice.ENABLED);
  }

  /** Parts of a type are not priced when a priced theme covers them. */
  public final boolean ignorePartPrices(final ModelType partType) {
    switch (partType) {
      case shade:
        return this.themeInstance.hasThemeWithPrice();
      case accessory:
        return this.assemblyThemeInstance.hasThemeWithPrice();
      default:
        return false;
    }
  }

  @Override
  public final boolean hasCrossedOutPrice() {
    return this.furniture != null && this.furniture.hasCrossedOutPrice();
  }

  @Override
  public final boolean hasPromoPrice() {
    return this.furniture != null && this.furniture.hasPromoPrice();
  }

  /** Sum of the raw prices of the priced items; a missing raw price counts as zero. */
  @Override
  public final BigDecimal rawPrice(final boolean isPromo) {
    return this.prices.totalInternal(
        priceable -> {
          final BigDecimal raw = priceable.rawPrice(isPromo);
          return raw == null ? BigDecimal.ZERO : raw;
        });
  }

  @Override
  public final <RETURN> RETURN withPriceDisplayMode(
      final TaxMode taxMode,
      final PriceDisplayMode useCaseDisplayMode,
      final PriceDisplayMode fallbackDisplayMode,
      final UserPriceChoice userPriceChoice,
      final PromoPriceEnabling promoPriceEnabling,
      final Func1<Priceable, RETURN> mapper) {
    return this.prices.withPriceDisplayMode(
        taxMode,
        useCaseDisplayMode,
        fallbackDisplayMode,
        userPriceChoice,
        promoPriceEnabling,
        this,
        mapper);
  }

  @Override
  public final BigDecimal price() {
    return this.prices.total();
  }

  @Override
  public final BigDecimal crossedOutPrice() {
    return this.prices.totalInternal(
        priceable -> {
          final BigDecimal crossedOut = priceable.crossedOutPrice();
          return crossedOut == null ? BigDecimal.ZERO : crossedOut;
        });
  }

  @Override
  public final BigDecimal costPrice() {
    return this.prices.totalCostPrice();
  }

  @Override
  public final BigDecimal ecotax() {
    return this.prices.totalEcotax();
  }

  @Override
  public final BigDecimal ecomobilier() {
    return this.prices.totalEcomobilier();
  }

  @Override
  public final String priceAsString() {
    return this.prices.totalAsString();
  }

  @Override
  public final String ecotaxAsString() {
    return this.prices.totalEcotaxAsString();
  }

  @Override
  public final String ecomobilierCode() {
    return this.furniture == null ? null : this.furniture.ecomobilierCode();
  }

  // Copies
  // ------

  public final Configuration copy() {
    final Configuration copy = new Configuration();
    this.copyIn(copy);
    return copy;
  }

  /**
   * Overwrites other with a copy of this configuration. The furniture, structure and parts are
   * copied and linked to other, so changing one configuration never reaches the other.
   */
  public final void copyIn(final Configuration other) {
    other.instanceId = this.instanceId;
    other.catalog = this.catalog;
    other.transformations = this.transformations;
    other.exportName = this.exportName;

    other.furniture = this.furniture == null ? null : this.furniture.copy();
    if (other.furniture != null) other.furniture.linkTo(other);
    other.structure = this.structure == null ? null : this.structure.copy();
    if (other.structure != null) other.structure.linkTo(other);

    other.accessories.clear();
    for (final Accessory accessory : this.accessories.values()) {
      final Accessory accessoryCopy = accessory.copy();
      accessoryCopy.linkTo(other);
      other.accessories.put(accessoryCopy.relationship(), accessoryCopy);
    }
    for (final Shade shade : other.shades.values()) other.prices.configurables().notifyItemRemoved(shade);
    other.shades.clear();
    for (final Shade shade : this.shades.values()) {
      final Shade shadeCopy = shade.copy();
      shadeCopy.linkTo(other);
      other.shades.put(shadeCopy.relationship(), shadeCopy);
      other.prices.configurables().notifyItemAdded(shadeCopy);
    }
    other.instanceStates.clear();
    for (final Map.Entry<Long, InstanceState> state : this.instanceStates.entrySet()) {
      other.instanceState(state.getKey()).setOpaque(state.getValue().isOpaque());
    }

    this.themeInstance.copyIn(other.themeInstance, other);
    this.assemblyThemeInstance.copyIn(other.assemblyThemeInstance, other);
  }

  /** Empties the configuration: no furniture, no parts, no themes, and no id. */
  public final void clearAll() {
    this.instanceId = -1L;
    this.catalog = null;
    this.furniture = null;
    this.structure = null;
    this.exportName = null;
    this.transformations = new Transformations(new Vec3Data(), new QuaternionData());
    this.accessories.clear();
    for (final Shade shade : this.shades.values()) this.prices.configurables().notifyItemRemoved(shade);
    this.shades.clear();
    this.instanceStates.clear();
    this.themeInstance.reset(true);
    this.assemblyThemeInstance.reset(true);
  }

  // Object
  // ------

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || o.getClass() != Configuration.class) return false;
    final Configuration that = (Configuration) o;
    return this.instanceId == that.instanceId
        && CommonUtils.equalsNullable(this.furniture, that.furniture)
        && this.accessories.equals(that.accessories)
        && this.shades.equals(that.shades)
        && this.themeInstance.equals(that.themeInstance)
        && this.assemblyThemeInstance.equals(that.assemblyThemeInstance);
  }

  @Override
  public int hashCode() {
    int hash = Long.valueOf(this.instanceId).hashCode();
    hash = CommonUtils.combineHash(hash, this.furniture);
    return hash;
  }

  /** Configurations are ordered by instance id. */
  @Override
  public int compareTo(final Configuration other) {
    return Long.compare(this.instanceId, other.instanceId);
  }

  @Override
  public String toString() {
    return "Configuration " + this.instanceId
        + (this.furniture == null ? "" : " (" + this.furniture + ")");
  }
}
