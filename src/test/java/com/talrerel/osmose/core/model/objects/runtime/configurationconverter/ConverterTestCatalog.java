/*
 * Builds a fixed catalogue and answers the converter's ConfigurationCreator calls from it. The
 * constructor builds template furniture and a template structure. It registers each selectable
 * part in parts, and in allowedTargets the target ids that part may go on. createConfiguration
 * hands out copies of the templates with increasing instance ids. createPart looks up a part by id
 * or config choice and copies it onto the requested instance when its type and target allow it.
 * Callbacks record results and errors in public lists for tests; queries for themes and for parts
 * of a zone or location return nothing.
 */
package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.enums.FillMode;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.ConfigurationCreator;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Structure;
import com.talrerel.osmose.core.model.objects.server.Theme;
import com.talrerel.osmose.core.model.objects.server.Zone;

import app.function.Func1;
import app.text.normalize.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A small catalogue: a sofa whose structure has a seat location (SEAT) and a frame zone (FRAME);
 * two modules (MOD_A, MOD_B) that go on the seat or on the right of another module and carry a
 * cover zone (COVER) and a cushion location (CUSHION); a cushion; red and blue fabrics. It is also
 * the configuration creator the converter is handed, the way the app hands it its session's one.
 */
final class ConverterTestCatalog implements ConfigurationCreator {
  /**
   * Matches the "CID|7" segment of the test ids and the id passed to createConfiguration.
   */
  static final long CATALOG_ID = 7;
  static final String SOFA = "SOFA";
  /**
   * Target ids, which are also used as sort positions, so targets sort as seat, left, right,
   * cushion and frame, cover.
   */
  static final long SEAT = 11, LEFT = 12, RIGHT = 13, CUSHION_LOCATION = 14, FRAME = 21, COVER = 22;
  /**
   * Part ids; an id without a style names these directly, for example 400 for RED and 200 for
   * MOD_A.
   */
  static final long MOD_A = 200, MOD_B = 201, CUSHION = 300, RED = 400, BLUE = 401;

  final Catalog catalog;
  private final Furniture furniture;
  private final Structure structure;
  /**
   * Registered parts keyed by part id, next to the target ids each part accepts; createPart
   * refuses any other target.
   */
  private final Map<Long, BasePart<?, ?>> parts = new HashMap<>();
  private final Map<Long, Set<Long>> allowedTargets = new HashMap<>();
  /**
   * Starts at 1 and increases with each createConfiguration call, so configurations read in one
   * test get ids 1, 2, ….
   */
  private long nextInstanceId = 1;

  final List<Configuration> filled = new ArrayList<>();
  final List<Configuration> ready = new ArrayList<>();
  final List<Throwable> nonFatalErrors = new ArrayList<>();

  ConverterTestCatalog() {
    final Catalog.CatalogTempData catalogData = new Catalog.CatalogTempData();
    catalogData.id = CATALOG_ID;
    catalogData.xDimensionName = "W";
    catalogData.yDimensionName = "H";
    catalogData.zDimensionName = "D";
    catalogData.currency = "EUR";
    // Targets are sorted by position, which location() and zone() set to the target id.
    catalogData.sortingTempData.zones = SortingOrder.POSITION;
    catalogData.sortingTempData.assemblyLocations = SortingOrder.POSITION;
    catalog = new Catalog(catalogData);

    final Furniture.FurnitureTempData furnitureData = new Furniture.FurnitureTempData();
    furnitureData.id = 100;
    furnitureData.reference = SOFA;
    furnitureData.assemblyId = 10L;
    furnitureData.dressingId = 20L;
    furnitureData.catalog = catalog;
    furniture = new Furniture(furnitureData);

    final Structure.StructureTempData structureData = new Structure.StructureTempData();
    structureData.id = 1;
    structure = new Structure(structureData);
    // The seat location is not modular and has no orientation; the modules are allowed on it.
    structure.saveTarget(ModifiableType.ACCESSORIES, location(SEAT, "seat", "SEAT", null, false), false);
    structure.saveTarget(ModifiableType.SHADES, zone(FRAME, "frame", "FRAME"), false);

    module(MOD_A, "MOD_A");
    module(MOD_B, "MOD_B");
    // The cushion is not a module and is allowed only on the modules' cushion location.
    part(accessory(CUSHION, "CUSHION_1", false), CUSHION_LOCATION);
    // Both fabrics are allowed on the structure's frame and on a module's cover.
    part(shade(RED, "RED"), FRAME, COVER);
    part(shade(BLUE, "BLUE"), FRAME, COVER);
  }

  private void module(final long id, final String configChoice) {
    final Accessory module = accessory(id, configChoice, true);
    // Each module gets its own targets but with the same ids LEFT, RIGHT, CUSHION_LOCATION and
    // COVER, so one allowedTargets entry works on every module.
    module.saveTarget(ModifiableType.ACCESSORIES, location(LEFT, "left", "LEFT", LocationOrientation.LEFT, true), false);
    module.saveTarget(ModifiableType.ACCESSORIES, location(RIGHT, "right", "RIGHT", LocationOrientation.RIGHT, true), false);
    module.saveTarget(ModifiableType.ACCESSORIES, location(CUSHION_LOCATION, "cushion", "CUSHION", null, false), false);
    module.saveTarget(ModifiableType.SHADES, zone(COVER, "cover", "COVER"), false);
    // A module may go on the seat or on either side of another module.
    part(module, SEAT, LEFT, RIGHT);
  }

  private void part(final BasePart<?, ?> part, final Long... targetIds) {
    // A repeated id replaces the earlier part and its allowed targets.
    parts.put(part.id(), part);
    allowedTargets.put(part.id(), new HashSet<>(Arrays.asList(targetIds)));
  }

  private AssemblyLocation location(
      final long id, final String internalId, final String configTarget,
      final LocationOrientation orientation, final boolean isModular) {
    final AssemblyLocation.AssemblyLocationTempData data = new AssemblyLocation.AssemblyLocationTempData();
    data.id = id;
    data.name = internalId;
    // The position equals the id so that POSITION sorting follows the id.
    data.position = id;
    data.configTarget = configTarget;
    data.internalId = internalId;
    data.orientation = orientation;
    data.isModular = isModular;
    data.overridable = true;
    data.catalog = catalog;
    return new AssemblyLocation(data);
  }

  private Zone zone(final long id, final String material, final String configTarget) {
    final Zone.ZoneTempData data = new Zone.ZoneTempData();
    data.id = id;
    data.name = material;
    data.position = id;
    data.configTarget = configTarget;
    // The material string is the zone's name and its only material id.
    data.materialIds = Collections.singletonList(material);
    data.overridable = true;
    data.catalog = catalog;
    return new Zone(data);
  }

  private Accessory accessory(final long id, final String configChoice, final boolean isModular) {
    final Accessory.AccessoryTempData data = new Accessory.AccessoryTempData();
    data.id = id;
    data.catalogId = CATALOG_ID;
    data.reference = configChoice;
    // reference and configChoice are the same string, so a choice like "MOD_A" names this part.
    data.configChoice = configChoice;
    data.isModular = isModular;
    return new Accessory(data);
  }

  private Shade shade(final long id, final String configChoice) {
    final Shade.ShadeTempData data = new Shade.ShadeTempData();
    data.id = id;
    data.catalogId = CATALOG_ID;
    data.reference = configChoice;
    data.configChoice = configChoice;
    return new Shade(data);
  }

  /** The sofa of the catalogue, with its own structure. */
  @Override
  public Configuration createConfiguration(
      final Long modelInstanceId, final String reference,
      final List<Func1<Configuration, Theme>> themeListCreator, final boolean isDefaultConfiguration) {
    // modelInstanceId is unboxed for this comparison, so a null id throws NullPointerException;
    // any other catalogue or reference is rejected.
    if (modelInstanceId != CATALOG_ID || !SOFA.equals(reference)) {
      throw new IllegalArgumentException("No furniture " + reference + " in catalog " + modelInstanceId);
    }
    // Each call builds on copy() of the template furniture and structure, not on the templates
    // themselves.
    return new Configuration(nextInstanceId++, catalog, furniture.copy(), structure.copy());
  }

  /** The catalogue part named by the choice or id, placed on the instance when its target takes it. */
  @Override
  public BasePart<?, ?> createPart(final Configuration configuration, final PartToDisplay partToDisplay) {
    // The ids and config choices set here are all distinct, so HashMap order does not change which
    // part is found.
    for (final BasePart<?, ?> part : parts.values()) {
      // When itemId is set, the part is matched by id (an id read without a style); otherwise by
      // the reference among its config choices.
      final boolean named = partToDisplay.itemId != null
          ? partToDisplay.itemId == part.id()
          : part.configChoices.contains(partToDisplay.reference);
      // The type check is what turns down "S|SEAT|MOD_A": MOD_A is named, but it is an accessory,
      // not a shade.
      if (!named || part.modifiableType() != partToDisplay.type
          || !allowedTargets.get(part.id()).contains(partToDisplay.instance.compatibility().targetId)) {
        continue;
      }
      // Only Accessory and Shade parts are registered, so the cast covers every entry; the copy is
      // bound to the requested instance.
      return part instanceof Accessory
          ? ((Accessory) part).copy(partToDisplay.instance)
          : ((Shade) part).copy(partToDisplay.instance);
    }
    // null means no part fits; the converter tests show such an entry reported through
    // onNonFatalError.
    return null;
  }

  @Override
  public void fillConfigurationData(final List<Configuration> results) {
    // Records each batch the converter hands over; tests compare it with the configuration that
    // was read.
    filled.addAll(results);
  }

  @Override
  public void onConfigurationReady(final Configuration configuration) {
    // Stays empty when reading throws, as unreadableInputsThrow checks.
    ready.add(configuration);
  }

  @Override
  public void onNonFatalError(final Throwable error) {
    nonFatalErrors.add(error);
  }

  @Override
  public Theme createTheme(final Configuration definitiveConfiguration, final Long itemId, final String furnitureName) {
    // The catalogue has no themes; a call fails with UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Theme> dressingThemes(final Configuration configuration) {
    // No themes and no part lists are offered, so the converter works only from parts named in its
    // input.
    return Collections.emptyList();
  }

  @Override
  public List<Shade> getShadesForZoneNow(final Configuration configuration, final PartInstance instance, final FillMode fillMode) {
    return Collections.emptyList();
  }

  @Override
  public List<Accessory> getAccessoriesForLocationNow(final Configuration configuration, final PartInstance instance, final FillMode fillMode) {
    return Collections.emptyList();
  }

  @Override
  public void fillShadesData(final Catalog catalog, final List<Shade> shades) {}

  @Override
  public void fillAccessoryData(final Catalog catalog, final List<Accessory> accessories) {}

  @Override
  public void fillConstructionData(final Catalog catalog, final List<Accessory> accessories) {}

  @Override
  public void registerNewPart(final Map<Pair<ModelType, Long>, BasePart<?, ?>> partsToAdd) {}

  @Override
  public void registerRemovedParts(final Map<Pair<ModelType, Long>, BasePart<?, ?>> partsToRemove) {}

  @Override
  public boolean isPartAvailable(final Configuration configuration, final PartToDisplay part) {
    // Availability follows exactly the same rules as createPart, at the cost of building a copy
    // that is then discarded.
    return createPart(configuration, part) != null;
  }

  @Override
  public void clearRegisteredParts() {}

  @Override
  public boolean needsDiff() {
    // The converter is told to skip diffing, and at 809 not to batch fills.
    return false;
  }

  @Override
  public boolean useBatchedFill() {
    return false;
  }
}
