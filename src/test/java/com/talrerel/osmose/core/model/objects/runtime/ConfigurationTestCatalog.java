/*
 * Builds a minimal model for tests: a catalogue, a furniture with reference "SOFA", a structure
 * and one configuration joining them. Tests then grow the configuration's tree by saving zones and
 * assembly locations on any Modifiable and putting shades and accessories on those targets. The
 * add methods return the target that a put method takes as its argument. Each put method links its
 * part to the configuration, the parent and the target through PartInstance.from, then stores it
 * in the configuration.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Structure;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.util.Arrays;
import java.util.Collections;

/** A small catalogue for model tests: one furniture on a structure, with zones and locations. */
public final class ConfigurationTestCatalog {
  /**
   * Set on the furniture as its assembly and dressing ids.
   */
  public static final long ASSEMBLY_ID = 100L;
  public static final long DRESSING_ID = 200L;

  /**
   * Public and final so tests read the model straight from the fields, as ModuleManagerTest does
   * with sofa.structure and sofa.configuration.
   */
  public final Catalog catalog;
  public final Furniture furniture;
  public final Structure structure;
  public final Configuration configuration;

  /** A configuration of furniture "SOFA" with the given reference pattern (null for none). */
  public ConfigurationTestCatalog(final Catalog catalog, final String referencePattern) {
    // Kept because every add method stores it on the target it builds, and the put methods read
    // its id.
    this.catalog = catalog;
    final Furniture.FurnitureTempData furnitureData = new Furniture.FurnitureTempData();
    furnitureData.id = 1L;
    furnitureData.name = "Sofa";
    furnitureData.reference = "SOFA";
    furnitureData.referencePattern = referencePattern;
    furnitureData.assemblyId = ASSEMBLY_ID;
    furnitureData.dressingId = DRESSING_ID;
    furnitureData.catalog = catalog;
    // The furniture gets the given catalogue through furnitureData.catalog, so configurations with
    // different catalogues can be compared.
    furniture = new Furniture(furnitureData);
    final Structure.StructureTempData structureData = new Structure.StructureTempData();
    structureData.id = 1L;
    structureData.reference = "STRUCT";
    structure = new Structure(structureData);
    // The configuration uses the same furniture and structure objects as the public fields, so a
    // test that passes structure as a parent builds inside this configuration.
    configuration = new Configuration(1L, catalog, furniture, structure);
  }

  /** A catalog whose option slot 1 holds the given string and number rules (null for none). */
  public static Catalog catalog(final String optionString1, final String optionNumber1) {
    // Only option slot 1 is set; all other option fields keep their defaults.
    final Catalog.CatalogTempData data = new Catalog.CatalogTempData();
    data.id = 1L;
    data.name = "Test catalog";
    data.xDimensionName = "W";
    data.yDimensionName = "H";
    data.zDimensionName = "D";
    data.currency = "EUR";
    data.optionString1 = optionString1;
    data.optionNumber1 = optionNumber1;
    return new Catalog(data);
  }

  /** Saves on the parent a zone of the given material, answering to configTarget. */
  public Zone addZone(final Modifiable parent, final long id, final String material,
      final String configTarget) {
    final Zone.ZoneTempData data = new Zone.ZoneTempData();
    data.id = id;
    data.name = material;
    data.configTarget = configTarget;
    // The material string serves as the zone's name and as its only material id.
    data.materialIds = Collections.singletonList(material);
    data.overridable = true;
    data.autoAddOnTheme = true;
    data.catalog = catalog;
    final Zone zone = new Zone(data);
    // Zones are saved under the SHADES kind and locations under ACCESSORIES, matching the kind of
    // part each one takes.
    parent.saveTarget(ModifiableType.SHADES, zone, false);
    return zone;
  }

  /** Saves on the parent an assembly location named internalId, answering to internalId. */
  public AssemblyLocation addLocation(final Modifiable parent, final long id,
      final String internalId, final LocationOrientation orientation, final boolean modular) {
    final AssemblyLocation.AssemblyLocationTempData data =
        new AssemblyLocation.AssemblyLocationTempData();
    data.id = id;
    data.name = internalId;
    // internalId is also the name and the config target, so a test names a location once.
    data.internalId = internalId;
    data.configTarget = internalId;
    data.orientation = orientation;
    // ModuleManagerTest uses this flag, together with the accessory's own flag, to decide whether
    // a part starts a new module.
    data.isModular = modular;
    data.overridable = true;
    data.catalog = catalog;
    final AssemblyLocation location = new AssemblyLocation(data);
    parent.saveTarget(ModifiableType.ACCESSORIES, location, false);
    return location;
  }

  /** Puts a shade on the zone of the parent, the way the configurator displays a chosen part. */
  public Shade putShade(final Modifiable parent, final Zone zone, final long id,
      final String reference, final String... categories) {
    final Shade.ShadeTempData data = new Shade.ShadeTempData();
    data.id = id;
    // For a catalogue made by catalog(), this is 1.
    data.catalogId = catalog.getId();
    data.name = reference;
    data.reference = reference;
    // This relationship is what places the shade on the given zone of the given parent.
    data.relationship = PartInstance.from(configuration, parent, zone);
    final Shade shade = new Shade(data);
    // With no categories given, the shade gets an empty list.
    shade.setCategories(Arrays.asList(categories));
    // Stored parts become part of the configuration's tree; they are not saved on the parent the
    // way targets are.
    configuration.storeDisplayedPart(shade);
    return shade;
  }

  /** Puts an accessory on the location of the parent. */
  public Accessory putAccessory(final Modifiable parent, final AssemblyLocation location,
      final long id, final String reference, final boolean modular) {
    final Accessory.AccessoryTempData data = new Accessory.AccessoryTempData();
    data.id = id;
    data.catalogId = catalog.getId();
    data.name = reference;
    data.reference = reference;
    // A modular accessory on a modular location starts a module of its own, as ModuleManagerTest
    // shows.
    data.isModular = modular;
    data.relationship = PartInstance.from(configuration, parent, location);
    final Accessory accessory = new Accessory(data);
    configuration.storeDisplayedPart(accessory);
    return accessory;
  }
}
