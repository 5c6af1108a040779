/*
 * Tests ConfigurationConverter and ConfigurationConverterFromJson against ConverterTestCatalog,
 * which is both the catalogue and the ConfigurationCreator that receives results and non-fatal
 * errors. Each test reduces a configuration to a sorted set of "parent/target=choice" strings, so
 * the assertions do not depend on map order. Module parents show their choice and their index from
 * the left. The tests cover module chaining from JSON, ids with tags and without a style, reading
 * back a written id, a missing part, and inputs that throw.
 */
package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talrerel.osmose.core.model.exceptions.InvalidConfigurationIdException;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Reading a configuration from its JSON or id form, and writing its id back. */
public class ConfigurationConverterTest {
  /**
   * A new instance per test, so the filled, ready and error lists start empty each time.
   */
  private final ConverterTestCatalog catalog = new ConverterTestCatalog();

  @Test
  public void modulesOfTheJsonAreChainedFromLeftToRightWithGlobalThenModuleParts() {
    // Indices "5" (a string) and 2 (a number) are both read and sorted, so MOD_A goes on the seat
    // and MOD_B on MOD_A's right. The two are then renumbered 1 and 2 from the left, not 2 and 5.
    // The global COVER=BLUE lands on MOD_A, while MOD_B's own COVER=RED applies to it.
    final Configuration configuration = readJson(
        "{\"global_configuration\": [" + pair("COVER", "BLUE") + "],"
            + " \"modules\": ["
            + "  {\"module_index\": \"5\", \"module_config_choice\": \"MOD_B\", \"module_configuration\": ["
            + pair("COVER", "RED") + ", " + pair("CUSHION", "CUSHION_1") + "]},"
            + "  {\"module_index\": 2, \"module_config_choice\": \"MOD_A\"}]}");

    assertEquals(
        places("structure/seat=MOD_A", "MOD_A#1/right=MOD_B", "MOD_A#1/cover=BLUE",
            "MOD_B#2/cover=RED", "MOD_B#2/cushion=CUSHION_1"),
        placesOf(configuration));
    // Both callbacks receive the one configuration that was read, once each.
    assertEquals(Arrays.asList(configuration), catalog.filled);
    assertEquals(Arrays.asList(configuration), catalog.ready);
    assertTrue(catalog.nonFatalErrors.isEmpty());
  }

  @Test
  public void idPartsGoOnTheTargetsTheirTagAndCodeNameEvenOnesBroughtByAnotherPart() {
    // The U entries for COVER and CUSHION come before the A entry that brings MOD_A, yet they land
    // on MOD_A's targets. The S|SEAT and A|FRAME entries find no part because a shade does not go
    // on a location and an accessory does not go on a zone.
    final Configuration configuration = ConfigurationConverter.readConfigurationId(
        "SOFA||CID|7||T|S2||U|COVER|BLUE||U|CUSHION|CUSHION_1||S|SEAT|MOD_A||A|SEAT|MOD_A"
            + "||A|FRAME|RED||S|FRAME|RED",
        catalog, false);

    assertEquals(
        places("structure/seat=MOD_A", "structure/frame=RED", "MOD_A#1/cover=BLUE",
            "MOD_A#1/cushion=CUSHION_1"),
        placesOf(configuration));
    // A shade tag on a location and an accessory tag on a zone name nothing.
    assertEquals(1, catalog.nonFatalErrors.size());
    // Both failures are reported in a single error, in the order they appear in the id.
    assertEquals("Parts not found in configuration: [S|SEAT|MOD_A, A|FRAME|RED]",
        catalog.nonFatalErrors.get(0).getMessage());
    assertEquals(Arrays.asList(configuration), catalog.ready);
  }

  @Test
  public void withoutStyleTheChoicesOfAnIdArePartIds() {
    // Without a T segment, 400 and 200 are read as part ids and match RED and MOD_A in createPart
    // by itemId.
    final Configuration configuration =
        ConfigurationConverter.readConfigurationId("SOFA||CID|7||U|FRAME|400||U|SEAT|200", catalog, false);

    assertEquals(places("structure/seat=MOD_A", "structure/frame=RED"), placesOf(configuration));
  }

  @Test
  public void theIdWrittenFromAConfigurationReadsBackTheSame() {
    final Configuration configuration = readJson(
        "{\"global_configuration\": [" + pair("SEAT", "MOD_A") + ", " + pair("COVER", "RED") + ", "
            + pair("FRAME", "BLUE") + "]}");
    final List<ConfigurationPair> pairs = new ArrayList<>();
    for (final BasePart<?, ?> part : partsOf(configuration)) {
      // Each pair holds the config target of the part's parent target and its raw choice, which is
      // the input configurationId writes.
      pairs.add(new ConfigurationPair(part.<BaseTarget>parentTarget().configTarget(), part.rawConfigChoice));
    }

    final String id = ConfigurationConverter.configurationId(
        ConverterTestCatalog.CATALOG_ID, configuration.reference(), pairs);
    final Configuration readBack = ConfigurationConverter.readConfigurationId(id, catalog, false);

    assertEquals(places("structure/seat=MOD_A", "structure/frame=BLUE", "MOD_A#1/cover=RED"),
        placesOf(configuration));
    // The read-back configuration must match on placement and also on its accessory and shade
    // maps.
    assertEquals(placesOf(configuration), placesOf(readBack));
    assertEquals(configuration.accessories(), readBack.accessories());
    assertEquals(configuration.shades(), readBack.shades());
  }

  @Test
  public void aPartTheCatalogueDoesNotHaveIsReportedAndTheRestIsRead() {
    // GREEN is not in the catalogue, so its entry is reported while SEAT=MOD_A is still placed.
    final Configuration configuration = ConfigurationConverter.readConfigurationId(
        "SOFA||CID|7||T|S2||U|FRAME|GREEN||U|SEAT|MOD_A", catalog, false);

    assertEquals(places("structure/seat=MOD_A"), placesOf(configuration));
    assertEquals(1, catalog.nonFatalErrors.size());
    assertTrue(catalog.nonFatalErrors.get(0) instanceof InvalidConfigurationIdException);
    assertTrue(catalog.nonFatalErrors.get(0).getMessage().contains("U|FRAME|GREEN"));
  }

  @Test
  public void unreadableInputsThrow() {
    // The id has no CID segment, so the catalogue cannot be found.
    assertThrowsWith(InvalidConfigurationIdException.class, "No catalog",
        () -> ConfigurationConverter.readConfigurationId("SOFA||T|S2||U|SEAT|MOD_A", catalog, false));
    // Both modules lack module_index and are read as index 0, which makes the indices collide.
    assertThrowsWith(IllegalArgumentException.class, "Two modules with same index (0)",
        () -> readJson("{\"modules\": [{\"module_config_choice\": \"MOD_A\"},"
            + " {\"module_config_choice\": \"MOD_B\"}]}"));
    // An empty config choice is rejected, the same as a missing one.
    assertThrowsWith(IllegalArgumentException.class, "Each module must have a config choice",
        () -> readJson("{\"modules\": [{\"module_index\": 0, \"module_config_choice\": \"\"}]}"));
    // TABLE names no part of the catalogue, so no module can load.
    assertThrowsWith(IllegalArgumentException.class, "Cannot load any module",
        () -> readJson("{\"modules\": [{\"module_index\": 0, \"module_config_choice\": \"TABLE\"}]}"));
    // The cushion is no module: MOD_A alone loads, and nothing can go on its left.
    assertThrowsWith(IllegalArgumentException.class, "Could not find any configuration",
        () -> readJson("{\"modules\": [{\"module_index\": 0, \"module_config_choice\": \"CUSHION_1\"},"
            + " {\"module_index\": 1, \"module_config_choice\": \"MOD_A\"}]}"));
    // None of the failed reads reached onConfigurationReady.
    assertTrue(catalog.ready.isEmpty());
  }

  private Configuration readJson(final String json) {
    return ConfigurationConverterFromJson.readConfigurationJson(
        ConverterTestCatalog.CATALOG_ID, ConverterTestCatalog.SOFA, json, catalog);
  }

  private static String pair(final String target, final String choice) {
    return "{\"config_target\": \"" + target + "\", \"config_choice\": \"" + choice + "\"}";
  }

  /**
   * A TreeSet sorts the strings and merges duplicates, so two identical placements count once.
   */
  private static Set<String> places(final String... places) {
    return new TreeSet<>(Arrays.asList(places));
  }

  private static List<BasePart<?, ?>> partsOf(final Configuration configuration) {
    // Accessories come first, then shades; the callers put these into sets, so this order does not
    // matter to them.
    final List<BasePart<?, ?>> parts = new ArrayList<>(configuration.accessories().values());
    parts.addAll(configuration.shades().values());
    return parts;
  }

  /** Each part as "parent/target=choice", a module parent followed by its index from the left. */
  private static Set<String> placesOf(final Configuration configuration) {
    final Set<String> places = new TreeSet<>();
    for (final BasePart<?, ?> part : partsOf(configuration)) {
      final Modifiable parent = part.parentModifiable();
      // Any parent that is not an Accessory, such as the structure, is written as "structure".
      final String parentName = parent instanceof Accessory
          ? ((Accessory) parent).rawConfigChoice + "#" + parent.moduleManager().moduleIndexFromLeft()
          : "structure";
      places.add(parentName + "/" + part.<BaseTarget>parentTarget().name() + "=" + part.rawConfigChoice);
    }
    return places;
  }

  private static void assertThrowsWith(
      final Class<? extends Throwable> type, final String message, final org.junit.function.ThrowingRunnable call) {
    final Throwable thrown = assertThrows(type, call);
    // The actual message is used as the failure text, and only a substring has to match.
    assertTrue(thrown.getMessage(), thrown.getMessage().contains(message));
  }
}
