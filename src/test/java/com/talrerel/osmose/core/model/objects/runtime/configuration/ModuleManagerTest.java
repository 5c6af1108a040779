/*
 * Checks how a configuration is split into modules. When an accessory is modular and sits on a
 * modular location, it heads a module, and modules are numbered 1, 2, … from the left. A part that
 * is not a module belongs to the module of the accessory it sits on. allModules lists the
 * structure's manager first and then the modules. When no part is modular, the whole configuration
 * is one module rooted at the structure.
 */
package com.talrerel.osmose.core.model.objects.runtime.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationTestCatalog;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ModuleManagerTest {

  /**
   * JUnit builds a new test instance for each test method, so each test starts from an empty model
   * without option rules or a reference pattern.
   */
  private final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(
      ConfigurationTestCatalog.catalog(null, null), null);

  @Test
  public void modulesAreOrderedFromTheLeft() {
    // Seat module A on the structure, module B on A's right, a cushion (not a module) on A.
    final AssemblyLocation base =
        sofa.addLocation(sofa.structure, 1L, "base", LocationOrientation.BOTTOM, true);
    // The seat is modular and sits on a modular location, so it heads the first module.
    final Accessory seat = sofa.putAccessory(sofa.structure, base, 10L, "SEAT", true);
    final AssemblyLocation left =
        sofa.addLocation(seat, 2L, "left", LocationOrientation.LEFT, true);
    final AssemblyLocation right =
        sofa.addLocation(seat, 3L, "right", LocationOrientation.RIGHT, true);
    final AssemblyLocation top =
        sofa.addLocation(seat, 4L, "top", LocationOrientation.TOP, false);
    final Accessory cushion = sofa.putAccessory(seat, top, 30L, "CUSHION", false);
    final Accessory extension = sofa.putAccessory(seat, right, 20L, "EXT", true);

    assertTrue(sofa.configuration.isModular());
    // The seat is counted first and the extension on its right second; the structure has no number
    // of its own.
    assertEquals(1, seat.moduleManager().moduleIndexFromLeft());
    assertEquals(2, extension.moduleManager().moduleIndexFromLeft());
    // The cushion belongs to the seat's module.
    assertEquals(seat, cushion.moduleManager().moduleRootModifiable());
    // The extension does not appear here because it heads its own module; only the seat and the
    // part placed on it, the cushion, remain.
    assertEquals(Arrays.asList(seat, cushion), seat.moduleManager().accessoriesOfModule());

    final List<ModuleManager> modules = sofa.configuration.allModules();
    // The structure's manager comes first in the list even though it is not numbered.
    assertEquals(Arrays.asList(sofa.structure.moduleManager(), seat.moduleManager(),
        extension.moduleManager()), modules);

    // A module put on the seat's left becomes the first one, and the others move right.
    final Accessory leftModule = sofa.putAccessory(seat, left, 21L, "EXT", true);
    assertEquals(1, leftModule.moduleManager().moduleIndexFromLeft());
    assertEquals(2, seat.moduleManager().moduleIndexFromLeft());
    assertEquals(3, extension.moduleManager().moduleIndexFromLeft());
  }

  @Test
  public void withoutModulesTheWholeConfigurationIsOneModuleWithTheFurniture() {
    final AssemblyLocation base =
        sofa.addLocation(sofa.structure, 1L, "base", LocationOrientation.BOTTOM, false);
    final Accessory seat = sofa.putAccessory(sofa.structure, base, 10L, "SEAT", false);
    final Zone fabric = sofa.addZone(seat, 5L, "seat_mat", "seat");
    sofa.putShade(seat, fabric, 500L, "RED");

    final ModuleManager module = seat.moduleManager();
    // Without modules, the root is the structure, not the seat.
    assertEquals(sofa.structure, module.moduleRootModifiable());
    // Only accessories and then the furniture are listed; the shade on the seat's zone is not.
    assertEquals(Arrays.<Optionable>asList(seat, sofa.furniture),
        module.accessoriesAndFurnitureOfModule());
    assertEquals(Arrays.asList(sofa.structure.moduleManager()),
        sofa.configuration.allModules());
  }
}
