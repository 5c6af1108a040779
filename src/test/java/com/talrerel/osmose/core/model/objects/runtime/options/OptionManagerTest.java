/*
 * Tests how the furniture's option manager picks one candidate option from the sofa's shades, its
 * variant and each option's string and number slots. Each test builds a sofa on
 * ConfigurationTestCatalog and passes the option-string rules to its catalog helper. It adds zones
 * and shades, then registers candidates through furnitureOptions, which adds them and then
 * initializes in that order. After any change to shades or variant, the tests call
 * refreshSelection before reading selected(). The last tests try optionMatching on a trial shade,
 * an exclusion slot, and adding candidates after initialization.
 */
package com.talrerel.osmose.core.model.objects.runtime.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationTestCatalog;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant;
import com.talrerel.osmose.core.model.objects.server.Option;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class OptionManagerTest {

  /**
   * Builds a candidate whose option carries the id, a BigDecimal parsed from price (e.g. "100"),
   * and the reference in both reference arguments. Its params carry the shade references plus at
   * most one string and one number, both in slot 1. A null string1 or number1 leaves its map
   * empty, so the slot is absent rather than mapped to null.
   */
  private static Candidate candidate(final long id, final String reference, final String price,
      final String shadeReferences, final String string1, final Double number1) {
    final Map<Integer, String> strings = new HashMap<>();
    if (string1 != null) strings.put(1, string1);
    final Map<Integer, Double> numbers = new HashMap<>();
    if (number1 != null) numbers.put(1, number1);
    final Option option = new Option(id, new BigDecimal(price), null, null, null, null, null,
        null, reference, reference, null);
    // The second OptionParams argument is left null here; the variant test puts a variant
    // reference there.
    return new Candidate(option,
        new OptionParams(id, null, shadeReferences, false, numbers, strings));
  }

  /** The furniture's option manager, after the candidates are added and initialized. */
  private static OptionManager furnitureOptions(final ConfigurationTestCatalog sofa,
      final Candidate... candidates) {
    // The manager is the furniture's own, so its selection follows that furniture; addCandidates
    // must come before initialize, since the last test expects adding afterwards to throw
    // IllegalStateException.
    final OptionManager manager = sofa.furniture.optionManager();
    manager.addCandidates(Arrays.asList(candidates));
    manager.initialize();
    return manager;
  }

  @Test
  public void theOptionFollowsTheShadesOfTheFurniture() {
    // Only the first option-string rule is set, so each candidate is judged on its string slot 1
    // against the references of the shades placed on the sofa.
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(
        ConfigurationTestCatalog.catalog("contains;shade_references", null), null);
    final Zone seat = sofa.addZone(sofa.structure, 10L, "seat_mat", "seat");
    final OptionManager options = furnitureOptions(sofa,
        candidate(1L, "OPT-RED", "100", null, "RED", null),
        candidate(2L, "OPT-BLUE", "120", null, "BLUE", null));

    // refreshSelection follows every shade change so that selected() is recomputed from the shades
    // now placed.
    sofa.putShade(sofa.structure, seat, 500L, "RED");
    options.refreshSelection();
    assertEquals("OPT-RED", options.selected().reference);
    // rawPrice is the candidate's stored "100", showing that the selected object is that
    // candidate's own option.
    assertEquals(new BigDecimal("100"), options.selected().rawPrice);

    sofa.putShade(sofa.structure, seat, 501L, "BLUE");
    options.refreshSelection();
    assertEquals("OPT-BLUE", options.selected().reference);

    // No candidate matches: the placeholder option (id -1) is selected.
    sofa.putShade(sofa.structure, seat, 502L, "GREEN");
    options.refreshSelection();
    assertNull(options.selected().reference);
  }

  @Test
  public void shadeReferencesAreMatchedOnTheirZoneMaterial() {
    // No option-string rule is set, so only the shade references in OptionParams (the third
    // argument) decide: "seat_mat:RED" asks for RED on a zone of material seat_mat, plain "RED"
    // for RED on any zone.
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(
        ConfigurationTestCatalog.catalog(null, null), null);
    final Zone seat = sofa.addZone(sofa.structure, 10L, "seat_mat", "seat");
    final Zone arm = sofa.addZone(sofa.structure, 11L, "arm_mat", "arm");
    final OptionManager options = furnitureOptions(sofa,
        candidate(1L, "OPT-SEAT", "100", "seat_mat:RED", null, null),
        candidate(2L, "OPT-ANY", "80", "RED", null, null));
    // RED on the arm (material arm_mat) fails OPT-SEAT's zone filter, so only OPT-ANY matches.
    sofa.putShade(sofa.structure, arm, 500L, "RED");
    options.refreshSelection();
    assertEquals("OPT-ANY", options.selected().reference);

    // The seat now holds the same shade item 500 as the arm, so OPT-SEAT's filter holds too.
    sofa.putShade(sofa.structure, seat, 500L, "RED");
    options.refreshSelection();
    // Both match; the candidate with more filters comes first, and "RED" on a zone is also
    // counted without its zone.
    assertEquals("OPT-SEAT", options.selected().reference);
  }

  /**
   * A variant's option holds on a furniture left on its default variant (marked so, though not the first), and gives
   * way once another is chosen.
   */
  @Test
  public void theOptionFollowsTheVariantOfTheFurnitureItsDefaultOneFirst() {
    // threeSeats passes true as its last argument while coming second; it is the default variant
    // the Javadoc speaks of.
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(ConfigurationTestCatalog.catalog(null, null), null);
    final FurnitureVariant twoSeats = new FurnitureVariant(1L, sofa.catalog, "OSLO-2S", "2 seats", 1L, false);
    final FurnitureVariant threeSeats = new FurnitureVariant(2L, sofa.catalog, "OSLO-3S", "3 seats", 2L, true);
    sofa.furniture.variants.addAll(Arrays.asList(twoSeats, threeSeats));
    // The second OptionParams argument ties LEGS-OAK to variant OSLO-2S and LEGS-METAL to OSLO-3S.
    final OptionManager options = furnitureOptions(sofa,
        new Candidate(new Option(1L, new BigDecimal("40"), null, null, null, null, null, null, "LEGS-OAK", "LEGS-OAK", null),
            new OptionParams(1L, "OSLO-2S", null, false, new HashMap<>(), new HashMap<>())),
        new Candidate(new Option(2L, new BigDecimal("60"), null, null, null, null, null, null, "LEGS-METAL", "LEGS-METAL", null),
            new OptionParams(2L, "OSLO-3S", null, false, new HashMap<>(), new HashMap<>())));

    // No variant has been set yet, so the default OSLO-3S decides and LEGS-METAL is expected.
    options.refreshSelection();
    assertEquals("LEGS-METAL", options.selected().reference);
    // Setting the variant alone does not change the selection; the next refreshSelection does.
    sofa.furniture.setCurrentVariant(twoSeats);
    options.refreshSelection();
    assertEquals("LEGS-OAK", options.selected().reference);
  }

  @Test
  public void sameItemsRuleTellsOneItemEverywhereFromDifferentItems() {
    // The second rule reads number slot 1: candidate 1 carries 1 and should win when every OAK is
    // one item, candidate 2 carries 0 and should win when the items differ.
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(
        ConfigurationTestCatalog.catalog("contains;shade_references", "=;same_items"), null);
    final Zone seat = sofa.addZone(sofa.structure, 10L, "seat_mat", "seat");
    final Zone arm = sofa.addZone(sofa.structure, 11L, "arm_mat", "arm");
    final OptionManager options = furnitureOptions(sofa,
        candidate(1L, "OPT-SAME", "100", null, "OAK", 1d),
        candidate(2L, "OPT-DIFFERENT", "100", null, "OAK", 0d));

    // Both zones get shade id 500, so the two OAK placements are one item.
    sofa.putShade(sofa.structure, seat, 500L, "OAK");
    sofa.putShade(sofa.structure, arm, 500L, "OAK");
    options.refreshSelection();
    assertEquals("OPT-SAME", options.selected().reference);

    // Another item with the same reference on the arm.
    sofa.putShade(sofa.structure, arm, 501L, "OAK");
    options.refreshSelection();
    assertEquals("OPT-DIFFERENT", options.selected().reference);
  }

  @Test
  public void containsCountsOccurrencesAndHighestPriceOperatorPicksTheDearest() {
    // Seat and arm both hold OAK. OPT-THREE-OAKS asks for three occurrences, so it fails.
    // OPT-CHEAP (50) and OPT-DEAR (90) each ask for one, and the operator then keeps the higher
    // price.
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(
        ConfigurationTestCatalog.catalog("contains_withhighestprice;shade_references", null),
        null);
    final Zone seat = sofa.addZone(sofa.structure, 10L, "seat_mat", "seat");
    final Zone arm = sofa.addZone(sofa.structure, 11L, "arm_mat", "arm");
    // Here the shades are placed before the candidates are added and initialized; the selection is
    // still only computed at refreshSelection.
    sofa.putShade(sofa.structure, seat, 500L, "OAK");
    sofa.putShade(sofa.structure, arm, 500L, "OAK");
    final OptionManager options = furnitureOptions(sofa,
        candidate(1L, "OPT-CHEAP", "50", null, "OAK", null),
        candidate(2L, "OPT-DEAR", "90", null, "OAK", null),
        candidate(3L, "OPT-THREE-OAKS", "200", null, "OAK,OAK,OAK", null));

    options.refreshSelection();
    // Three oaks are asked but two are placed; of the others the highest price wins.
    assertEquals("OPT-DEAR", options.selected().reference);
    assertEquals(new BigDecimal("90"), options.selected().rawPrice);

    // The exact operator with the highest price: of the options asking just what is placed, the dearest.
    final ConfigurationTestCatalog exact = new ConfigurationTestCatalog(
        ConfigurationTestCatalog.catalog("contains_exactly_withhighestprice;shade_references", null), null);
    exact.putShade(exact.structure, exact.addZone(exact.structure, 10L, "seat_mat", "seat"), 500L, "OAK");
    // One OAK is placed: OPT-TWO-OAKS asks for two and is not exact, leaving 50 and 90, of which
    // 90 is expected.
    final OptionManager exactOptions = furnitureOptions(exact,
        candidate(1L, "OPT-CHEAP", "50", null, "OAK", null),
        candidate(2L, "OPT-DEAR", "90", null, "OAK", null),
        candidate(3L, "OPT-TWO-OAKS", "200", null, "OAK,OAK", null));
    exactOptions.refreshSelection();
    assertEquals("OPT-DEAR", exactOptions.selected().reference);
  }

  @Test
  public void optionMatchingTriesAShadeOnACopyInPlaceOfTheShadesOfItsTarget() {
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(
        ConfigurationTestCatalog.catalog("contains;shade_references", null), null);
    // The zone is built by hand so autoApplyEverywhere can be set, then saved as a SHADES target
    // of the structure in place of addZone.
    final Zone.ZoneTempData zoneData = new Zone.ZoneTempData();
    zoneData.id = 10L;
    zoneData.configTarget = "seat";
    zoneData.materialIds = Collections.singletonList("seat_mat");
    zoneData.autoApplyEverywhere = true;
    zoneData.catalog = sofa.catalog;
    final Zone seat = new Zone(zoneData);
    sofa.structure.saveTarget(Modifiable.ModifiableType.SHADES, seat, false);
    final OptionManager options = furnitureOptions(sofa,
        candidate(1L, "OPT-RED", "100", null, "RED", null),
        candidate(2L, "OPT-BLUE", "120", null, "BLUE", null));
    sofa.putShade(sofa.structure, seat, 500L, "RED");
    options.refreshSelection();

    // The trial BLUE shade gets a relationship to the structure and seat and is linked to the
    // configuration without being stored in it.
    final Shade.ShadeTempData data = new Shade.ShadeTempData();
    data.id = 501L;
    data.catalogId = sofa.catalog.getId();
    data.reference = "BLUE";
    data.relationship = PartInstance.from(sofa.configuration, sofa.structure, seat);
    final Shade blue = new Shade(data);
    blue.linkTo(sofa.configuration);
    // The static flag is shared by every test, so it is reset in finally even when the assertion
    // fails.
    ModelConfiguration.isShadePriceLinkedToFurnitureOption = true;
    try {
      assertEquals("OPT-BLUE", OptionManager.optionMatching(sofa.configuration, blue).reference);
    } finally {
      ModelConfiguration.isShadePriceLinkedToFurnitureOption = false;
    }
    // The configuration itself keeps its shade and its option.
    assertEquals("OPT-RED", options.selected().reference);
    assertEquals("RED", sofa.configuration.shades().values().iterator().next().reference());
  }

  /** A shade named in the exclusion slot is left out of the shades an option string compares with. */
  @Test
  public void anExcludedShadeDoesNotCountForTheOption() {
    // The catalog is built directly because two option-string slots are needed: slot 1 carries the
    // comparison rule, slot 2 the exclusion rule.
    final Catalog.CatalogTempData data = new Catalog.CatalogTempData();
    data.xDimensionName = "W";
    data.yDimensionName = "H";
    data.zDimensionName = "D";
    data.currency = "EUR";
    data.optionString1 = "=;all_shades_references_with_exclusion";
    // The excluded references are read from the next slot, whose own content the matching ignores.
    data.optionString2 = "=;zone_exclusion";
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(new Catalog(data), null);
    final Zone seat = sofa.addZone(sofa.structure, 10L, "seat_mat", "seat");
    final Zone arm = sofa.addZone(sofa.structure, 11L, "arm_mat", "arm");
    // The candidate helper is reused only for its option; the params are rebuilt with slot 1 =
    // "BLUE" (compared) and slot 2 = "RED" (excluded).
    final OptionManager options = furnitureOptions(sofa,
        new Candidate(candidate(1L, "OPT-BLUE", "100", null, null, null).option, new OptionParams(
            1L, null, null, false, Collections.emptyMap(), Map.of(1, "BLUE", 2, "RED"))));
    // Without the exclusion the sofa's shades would be RED and BLUE, which is not exactly "BLUE".
    sofa.putShade(sofa.structure, seat, 500L, "RED");
    sofa.putShade(sofa.structure, arm, 501L, "BLUE");
    options.refreshSelection();
    // RED aside, the shades of the sofa are exactly BLUE.
    assertEquals("OPT-BLUE", options.selected().reference);
  }

  @Test(expected = IllegalStateException.class)
  public void candidatesCannotBeAddedOnceInitialized() {
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(
        ConfigurationTestCatalog.catalog(null, null), null);
    // furnitureOptions has already called initialize, so even an empty list must throw.
    furnitureOptions(sofa).addCandidates(Collections.<Candidate>emptyList());
  }
}
