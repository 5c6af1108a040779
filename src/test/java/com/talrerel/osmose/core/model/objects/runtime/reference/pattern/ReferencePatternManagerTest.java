package com.talrerel.osmose.core.model.objects.runtime.reference.pattern;

import static org.junit.Assert.assertEquals;

import com.talrerel.osmose.core.model.objects.runtime.ConfigurationTestCatalog;
import com.talrerel.osmose.core.model.objects.server.Zone;

import org.junit.Test;

public class ReferencePatternManagerTest {

  private static ConfigurationTestCatalog sofa(final String pattern) {
    final ConfigurationTestCatalog sofa =
        new ConfigurationTestCatalog(ConfigurationTestCatalog.catalog(null, null), pattern);
    final Zone seat = sofa.addZone(sofa.structure, 10L, "seat_mat", "seat");
    sofa.addZone(sofa.structure, 11L, "arm_mat", "arm");
    sofa.putShade(sofa.structure, seat, 500L, "RED", "Fabrics", "Velvet");
    return sofa;
  }

  @Test
  public void configurationReferenceFollowsTheFurniturePattern() {
    final ConfigurationTestCatalog sofa = sofa(
        "AB[FURNITURE_REFERENCE]-[CONFIG_TARGET_REFERENCE;seat]"
            + "/[config_target_category;seat]/[SELF_REFERENCE]");

    assertEquals("ABSOFA-RED/Fabrics/Velvet/SOFA", sofa.configuration.reference());
  }

  @Test
  public void configTargetWithoutPartGivesItsDefaultValue() {
    // "arm" has no shade, "back" no target, and a shade zone is not an accessory location.
    final ConfigurationTestCatalog sofa = sofa(
        "[CONFIG_TARGET_REFERENCE;arm;00]|[CONFIG_TARGET_CATEGORY;back;X]"
            + "|[ACCESORY_CONFIG_TARGET_REFERENCE;seat;NA]|[SHADE_CONFIG_TARGET_REFERENCE;seat;NA]"
            + "|[CONFIG_TARGET_REFERENCE;arm]");

    assertEquals("00|X|NA|RED|", sofa.configuration.reference());
  }

  @Test
  public void configTargetFindsTheAccessoryOfALocationAnsweringToIt() {
    final ConfigurationTestCatalog sofa = sofa("[CONFIG_TARGET_REFERENCE;foot]/[ACCESORY_CONFIG_TARGET_REFERENCE;foot]");
    sofa.putAccessory(sofa.structure, sofa.addLocation(sofa.structure, 20L, "foot", null, false), 600L, "OAK", false);

    assertEquals("OAK/OAK", sofa.configuration.reference());
  }

  @Test
  public void moduleConfigTargetsLookOnlyInTheModuleOfThePatternable() {
    // A furniture has no module manager of its own until the structure is modular; the structure's
    // single module holds the structure itself.
    final ConfigurationTestCatalog sofa =
        sofa("[MODULE_CONFIG_TARGET_REFERENCE;seat;none]");

    assertEquals("RED", sofa.configuration.reference());
  }

  @Test
  public void textOutsideBracketsIsKeptAndPatternsAreParsed() {
    final ConfigurationTestCatalog sofa = sofa(null);

    // Text, a TEXT pattern, an unknown pattern (adds nothing) and an unclosed pattern (kept as
    // text).
    assertEquals("A-b-cd",
        new ReferencePatternManager(sofa.furniture, "A-[TEXT;b]-[nothing]c[d").reference());
    // A second opening bracket turns the pending pattern text into text ("y"); "z" is then an
    // unknown pattern, and a stray closing bracket with nothing pending adds nothing.
    assertEquals("xy", new ReferencePatternManager(sofa.furniture, "x[y[z]]").reference());
    // "TEXT;" has no text part, and an empty pattern is unknown.
    assertEquals("ab", new ReferencePatternManager(sofa.furniture, "a[TEXT;][]b").reference());
    // A raw pattern without furniture pattern stays the raw reference.
    assertEquals("SOFA", sofa.configuration.reference());
  }
}
