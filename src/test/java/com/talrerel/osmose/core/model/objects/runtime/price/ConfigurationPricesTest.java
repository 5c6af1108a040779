/*
 * Checks price computation and formatting for parts, configurations and projects, and the string
 * helpers of ConfigurationPrices and PriceUtils. setUp first installs the model's application side
 * with initializeModel, then builds the catalogue, furniture and configuration. It stores the
 * cushion before the fabric whose parent is that cushion. Most tests read prices directly or
 * through withPriceDisplayMode, which switches tax mode, ecotax display, user choice or promotion
 * for one computation only. Prices are compared through assertPrice, which strips trailing zeros,
 * so expected values are written as plain numbers.
 */
package com.talrerel.osmose.core.model.objects.runtime.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.text.normalize.CommonUtils;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.application.ModelApp;
import com.talrerel.osmose.core.model.enums.application.FormatType;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.enums.prices.Application;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayFormat;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.enums.prices.Variable;
import com.talrerel.osmose.core.model.enums.project.ProjectSorting;
import com.talrerel.osmose.core.model.enums.references.ReferencesMode;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartCompatibility;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartLocation;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationTestCatalog;
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.PriceConfiguration;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Structure;
import com.talrerel.osmose.core.model.objects.server.Theme;
import com.talrerel.osmose.core.model.objects.server.Zone;
import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.json.ConfigurationSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Prices of a small catalogue: prices stored without tax, shown with a 20% VAT, ecotax added, in
 * euros. The configuration holds a furniture (1000, promo 900, ecotax 10), a cushion accessory
 * (100, ecotax 5) and a fabric shade on the cushion (20 per unit of 2 m2, 5 m2 to cover: 3 units).
 */
public class ConfigurationPricesTest {

  /**
   * Parent id of parts placed straight on the furniture, given to placedOn for the cushion and for
   * structure shades.
   */
  private static final long STRUCTURE = PartInstance.FURNITURE_LINK_ID;

  /**
   * Rebuilt by setUp before each test, so a test may add parts or rules without affecting the
   * others.
   */
  private Catalog catalog;
  private Configuration configuration;
  private Furniture furniture;
  private Accessory cushion;
  private Shade fabric;

  @Before
  public void setUp() {
    // Re-run on every setUp so that a test switching to another format, such as WITHOUT_ECOTAX,
    // does not carry it into the next test.
    initializeModel(PriceDisplayFormat.DEFAULT);
    // Set for the expected texts of this class and put back to "" in tearDown, because it is a
    // static field that other tests also read.
    CommonUtils.defaultText = ":";

    final Catalog.CatalogTempData catalogData = new Catalog.CatalogTempData();
    catalogData.id = 1;
    catalogData.currency = "€";
    catalogData.vat = BigDecimal.valueOf(20);
    // Prices, ecotax and eco-furniture amounts are stored without tax and shown with tax, so each
    // stored amount is multiplied by 1.2: the furniture's ecotax 10 shows as 12.
    catalogData.priceDataMode = TaxMode.WITHOUT_TAX;
    catalogData.ecotaxDataMode = TaxMode.WITHOUT_TAX;
    catalogData.ecomobilierDataMode = TaxMode.WITHOUT_TAX;
    catalogData.priceDisplayMode = TaxMode.WITH_TAX;
    catalog = new Catalog(catalogData);

    final Furniture.FurnitureTempData furnitureData = new Furniture.FurnitureTempData();
    furnitureData.id = 10;
    furnitureData.name = "Sofa";
    furnitureData.assemblyId = 7L;
    furnitureData.dressingId = 8L;
    furnitureData.price = new BigDecimal("1000");
    // With the promotion on by default, the furniture is priced from 900: 900 × 1.2 + 12 = 1092.
    furnitureData.promoPrice = new BigDecimal("900");
    furnitureData.crossedOutPrice = new BigDecimal("1250");
    furnitureData.ecotax = new BigDecimal("10");
    furnitureData.catalog = catalog;
    furniture = new Furniture(furnitureData);

    final Structure.StructureTempData structureData = new Structure.StructureTempData();
    structureData.id = 20;
    configuration = new Configuration(1, catalog, furniture, new Structure(structureData));

    // The cushion targets id 11 on the furniture; the fabric's parent is the cushion (idAsParent)
    // and its target is zone 12.
    cushion = accessory(30, new BigDecimal("100"), new BigDecimal("5"), 11);
    // The cushion is stored before the fabric, so the fabric's parent is already in the
    // configuration.
    configuration.storeDisplayedPart(cushion);
    fabric = shade(40, new BigDecimal("20"), cushion.idAsParent(), 12);
    configuration.storeDisplayedPart(fabric);
  }

  @After
  public void tearDown() {
    // Restores the static text changed in setUp.
    CommonUtils.defaultText = "";
  }

  @Test
  public void configurationAndProjectTotals() {
    // Furniture 900 * 1.2 + 10 * 1.2, cushion 100 * 1.2 + 5 * 1.2, fabric 3 units of 20 * 1.2.
    assertPrice("1092", furniture.price());
    assertPrice("126", cushion.price());
    assertPrice("72", fabric.price());
    // 1092 + 126 + 72 = 1290 for the whole configuration.
    assertPrice("1290", configuration.price());
    // Ecotax with tax: 10 × 1.2 + 5 × 1.2 = 12 + 6 = 18.
    assertPrice("18", configuration.ecotax());
    assertEquals("1290 €", configuration.priceAsString());
    assertEquals("incl. 18 € ecotax", configuration.ecotaxAsString());
    assertEquals("Total: 1290 €\nincl. 18 € ecotax", ConfigurationPrices.priceForRecap(configuration));
    // A quantity of 2 doubles the configuration: 2 × 1290 = 2580.
    assertEquals("Total: 2580 €", ConfigurationPrices.priceForCartTotal(
        Collections.singletonList(new app.text.normalize.Pair<>(2, configuration))));
    // A mail's total counts the ecotax of each too.
    assertEquals("2580 € incl. 36 € ecotax", ConfigurationPrices.priceForMailTotal(
        Collections.singletonList(new app.text.normalize.Pair<>(2, configuration)), "\n"));

    // The one module of a configuration without modules holds the furniture, the accessories and
    // their shades.
    assertPrice("1290", configuration.prices().modules().price(configuration.structure().moduleManager()));

    final Project project = new Project();
    project.addConfiguration(configuration);
    assertPrice("1290", project.price());
    assertEquals("1290 €", project.priceAsString());
    assertTrue(project.displayPrice());
    // A second furniture alone adds its 1092.
    final Structure.StructureTempData other = new Structure.StructureTempData();
    other.id = 21;
    // The second configuration reuses the furniture with no accessory or shade, so it adds 1092:
    // 1290 + 1092 = 2382.
    project.addConfiguration(new Configuration(2, catalog, furniture, new Structure(other)));
    assertEquals("2382 €", project.priceAsString());
  }

  /** An accessory taken off in the chooser takes the shades put on it along: neither is priced any more. */
  @Test
  public void anAccessoryTakenOffTakesItsShadesOffThePrice() {
    // The cushion stands on the furniture's location, the fabric on the cushion's zone.
    final AssemblyLocation.AssemblyLocationTempData location = new AssemblyLocation.AssemblyLocationTempData();
    location.id = 11;
    // Location id 11 and zone id 12 match the targets given to the cushion and the fabric in
    // setUp, which places both parts on saved targets.
    configuration.structure().saveTarget(ModifiableType.ACCESSORIES, new AssemblyLocation(location), false);
    final Zone.ZoneTempData zone = new Zone.ZoneTempData();
    zone.id = 12;
    cushion.saveTarget(ModifiableType.SHADES, new Zone(zone), false);
    // Deselecting the cushion should remove it and its fabric, leaving only the furniture's 1092.
    new configurator.ChooserModel().deselectItem(new PartChooserItem(cushion));
    assertTrue(configuration.shades().isEmpty());
    assertPrice("1092", configuration.price());
    assertPrice("1092", configuration.prices().modules().price(configuration.structure().moduleManager()));
  }

  @Test
  public void taxModeOverrideAppliesOnlyInsideWithPriceDisplayMode() {
    final Project project = new Project();
    project.addConfiguration(configuration);

    // Without tax: 900 + 10 + 100 + 5 + 3 × 20 = 1075.
    assertPrice("1075", project.withPriceDisplayMode(
        TaxMode.WITHOUT_TAX, null, null, null, null, Priceable::price));
    assertPrice("1075", configuration.withPriceDisplayMode(
        TaxMode.WITHOUT_TAX, null, null, null, null, Priceable::price));
    // Once outside withPriceDisplayMode, the catalogue's own display with tax applies again.
    assertPrice("1290", project.price());

    // Ecotax left out of the displayed price.
    assertPrice("1080", furniture.withPriceDisplayMode(
        null, PriceDisplayMode.NOT_INCLUDED, null, null, null, Priceable::price));
  }

  @Test
  public void storedWithTaxIsDividedForADisplayWithoutTax() {
    final Catalog.CatalogTempData data = new Catalog.CatalogTempData();
    data.currency = "€";
    data.priceDataMode = TaxMode.WITH_TAX;
    data.priceDisplayMode = TaxMode.WITHOUT_TAX;
    final Catalog withTax = new Catalog(data);
    // A stored 120 with 20% VAT, shown without tax, becomes 120 / 1.2 = 100; with no catalogue the
    // price is returned unchanged.
    assertPrice("100", ConfigurationPrices.computeTaxesForPrice(
        new BigDecimal("120"), BigDecimal.valueOf(20), null, withTax));
    assertPrice("120", ConfigurationPrices.computeTaxesForPrice(
        new BigDecimal("120"), BigDecimal.valueOf(20), null, null));
  }

  @Test
  public void promotionAndCrossedOutPrice() {
    assertTrue(configuration.hasPromoPrice());
    assertTrue(configuration.hasCrossedOutPrice());
    // The crossed-out price is the catalogue's, as given.
    assertPrice("1250", configuration.crossedOutPrice());
    // Without the promotion the furniture is back at 1000 * 1.2 + 12.
    assertPrice("1410", configuration.withPriceDisplayMode(
        null, null, null, null, PromoPriceEnabling.DISABLED, Priceable::price));
    assertPrice("1290", configuration.price());
  }

  @Test
  public void hiddenPricesGiveZeroAndNoText() {
    // DISABLED leaves the user's choice out (the quote's price check, the cart export): the price stays.
    assertPrice("1290", configuration.withPriceDisplayMode(
        null, null, null, UserPriceChoice.DISABLED, null, Priceable::price));

    // A furniture with displayPrice false should give a zero price and null texts for the whole
    // configuration.
    final Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
    data.id = 11;
    data.price = new BigDecimal("500");
    data.catalog = catalog;
    data.displayPrice = false;
    final Configuration hidden =
        new Configuration(2, catalog, new Furniture(data), new Structure(new Structure.StructureTempData()));
    assertPrice("0", hidden.price());
    assertNull(hidden.priceAsString());
    assertNull(ConfigurationPrices.priceForRecap(hidden));
  }

  @Test
  public void pricedThemeReplacesTheShadesItCovers() {
    final Theme.ThemeTempData data = new Theme.ThemeTempData();
    data.id = 50;
    data.price = new BigDecimal("150");
    final Theme theme = new Theme(data);
    configuration.themeInstance().loadFrom(theme);

    // The theme's 150 shown with tax: 150 × 1.2 = 180.
    assertPrice("180", theme.price());
    assertPrice("0", fabric.price());
    // 1092 + 126 + 180: the fabric is not counted twice.
    assertPrice("1398", configuration.price());
  }

  /** A project's copy (a duplicate, a saved project) leaves its original's theme and parts' display as they were. */
  @Test
  public void aProjectsCopyStaysApartFromItsOriginal() {
    final Theme.ThemeTempData data = new Theme.ThemeTempData();
    data.id = 50;
    data.price = new BigDecimal("150");
    // The theme and the opaque state are set on the original before the project is copied.
    configuration.themeInstance().loadFrom(new Theme(data));
    configuration.instanceState(STRUCTURE).setOpaque(false);
    final Project project = new Project();
    project.addConfiguration(configuration);

    // Only the copy's state is changed; the original must still report false.
    project.copy().allConfigurations().get(0).instanceState(STRUCTURE).setOpaque(true);
    assertFalse(configuration.instanceState(STRUCTURE).isOpaque());
    // 900 + 10 + 100 + 5 + 150, all without tax: the theme is still priced by its own configuration.
    assertPrice("1165", configuration.withPriceDisplayMode(
        TaxMode.WITHOUT_TAX, null, null, null, null, Priceable::price));
  }

  @Test
  public void ignorePriceRuleMakesTheFirstShadeOfTheConfigurationFree() {
    // IGNORE_PRICE applied once per configuration; the shades below share this one rule object.
    final PriceConfiguration oncePerConfiguration =
        new PriceConfiguration(1, Variable.IGNORE_PRICE, Application.ONCE_BY_CONFIGURATION);
    // A shade placed straight on the furniture at zone 13, unlike the fabric, which is placed on
    // the cushion.
    final Shade free = shade(41, new BigDecimal("20"), STRUCTURE, 13);
    free.priceConfigurations().add(oncePerConfiguration);
    configuration.storeDisplayedPart(free);

    // The free shade costs 0 and stays out of the recap, so the total stays at 1290.
    assertPrice("0", free.price());
    assertFalse(free.isDisplayedInRecapInternal());
    assertPrice("1290", configuration.price());

    // In a chooser: a shade for another zone pays, one that would replace the free one is free.
    final Shade elsewhere = shade(42, new BigDecimal("20"), STRUCTURE, 14);
    elsewhere.priceConfigurations().add(oncePerConfiguration);
    elsewhere.linkTo(configuration);
    // Zone 14 differs from the free shade's zone 13, so it pays its 3 units: 3 × 20 × 1.2 = 72.
    assertPrice("72", elsewhere.price());
    // Same zone 13 as the free shade, so it would replace it and is priced 0.
    final Shade replacing = shade(43, new BigDecimal("20"), STRUCTURE, 13);
    replacing.priceConfigurations().add(oncePerConfiguration);
    replacing.linkTo(configuration);
    assertPrice("0", replacing.price());

    // Put in its place, the replacing shade takes the rule over.
    configuration.storeDisplayedPart(replacing);
    // Once the replacing shade is stored on zone 13, the rule is no longer active for the earlier
    // free shade.
    assertFalse(configuration.prices().configurables().isRuleActivated(free, oncePerConfiguration));
    assertPrice("0", replacing.price());
    assertPrice("72", elsewhere.price());
  }

  @Test
  public void percentOfFurnitureRuleOnAShade() {
    // Rule 2 prices a shade as a percentage of the furniture, applied to shades on accessories.
    final PriceConfiguration onAccessories =
        new PriceConfiguration(2, Variable.PERCENT_FURNITURE_PRICE, Application.ACCESSORIES);
    final Shade linked = shade(44, new BigDecimal("10"), cushion.idAsParent(), 15);
    linked.priceConfigurations().add(onAccessories);
    configuration.storeDisplayedPart(linked);
    // 10% of the furniture price 1092, whatever the units.
    assertPrice("109.2", linked.price());

    // The rule applies to shades on accessories only: on the structure it leaves nothing.
    final Shade onStructure = shade(45, new BigDecimal("10"), STRUCTURE, 16);
    onStructure.priceConfigurations().add(onAccessories);
    configuration.storeDisplayedPart(onStructure);
    assertPrice("0", onStructure.price());
  }

  @Test
  public void withoutEcotaxFormatListsTheEcotaxApart() {
    // Re-initializes the model in this test only; the next setUp restores DEFAULT.
    initializeModel(PriceDisplayFormat.WITHOUT_ECOTAX);
    // This format leaves the ecotax out of the price: 1290 − 18 = 1272.
    assertPrice("1272", configuration.price());
    assertEquals(
        "Total with taxes: 1272 €\nEcotax: 18 €\nTotal with taxes and ecotax: 1290 €",
        ConfigurationPrices.priceForRecap(configuration));
    assertNull(ConfigurationPrices.ecotaxForDatasheet(configuration));
  }

  /** Two cushions share a zone applied everywhere, each with its own shade: the recap keeps a row a shade. */
  @Test
  public void theRecapKeepsEachShadeOfAZoneAppliedEverywhere() {
    // A ConfigurationTestCatalog on this class's catalogue, separate from the configuration built
    // in setUp.
    final ConfigurationTestCatalog sofa = new ConfigurationTestCatalog(catalog, null);
    final Zone.ZoneTempData zoneData = new Zone.ZoneTempData();
    zoneData.id = 20;
    zoneData.materialIds = Collections.singletonList("fabric");
    zoneData.autoApplyEverywhere = true;
    zoneData.overridable = true;
    zoneData.isVisibleInRecap = true;
    zoneData.catalog = catalog;
    final Zone zone = new Zone(zoneData);
    final String[] shades = {"RED", "BLUE"};
    // Cushions 30 and 31 go on locations 11 and 12 (seat0, seat1). Each saves the shared zone as a
    // SHADES target and receives its own shade, 40 RED and 41 BLUE.
    for (int i = 0; i < shades.length; i++) {
      final Accessory cushion = sofa.putAccessory(sofa.structure,
          sofa.addLocation(sofa.structure, 11 + i, "seat" + i, null, false), 30 + i, "Cushion", false);
      cushion.saveTarget(ModifiableType.SHADES, zone, false);
      sofa.putShade(cushion, zone, 40 + i, shades[i]);
    }
    final List<String> rows = new ArrayList<>();
    // Only ConfigurationViewPart items are kept, written as name and count so that a merged row
    // would show as x2.
    for (ConfigurationViewItem item : ProjectRecapView.classicUsage(sofa.configuration, new Project()).getItems()) {
      if (item instanceof ConfigurationViewPart) {
        rows.add(((ConfigurationViewPart) item).name() + " x" + ((ConfigurationViewPart) item).getCount());
      }
    }
    // The cushions' locations are not shown in the recap: only the shade rows are listed.
    assertEquals(List.of("RED x1", "BLUE x1"), rows);
    // The summary that the web cart and the quote send lists each shade once too.
    final ConfigurationSummary.SummaryParameters parameters = new ConfigurationSummary.SummaryParameters();
    parameters.setConfigurations(List.of(sofa.configuration));
    final String summary = ConfigurationSummary.Companion.summaryOf(parameters).toString();
    // The summary text is passed as the failure message so a failing run shows what was produced.
    assertTrue(summary, summary.contains("\"name\":\"RED\"") && summary.contains("\"name\":\"BLUE\""));
  }

  @Test
  public void priceStrings() {
    // Trailing zeros are dropped: "12.50" gives "12.5". 12.005 rounds to two decimals as 12.01.
    // The false argument drops the currency, and 12.001 gives "12".
    assertEquals("12.5 €", PriceUtils.priceAsString(catalog, new BigDecimal("12.50")));
    assertEquals("12.01 €", PriceUtils.priceAsString(catalog, new BigDecimal("12.005")));
    assertEquals("12", PriceUtils.priceAsString(catalog, new BigDecimal("12.001"), false));
    // "$" goes before the amount with no space, "EUR" before it with a space, and "€" after it.
    assertEquals("$12.5", PriceUtils.priceAsString(catalogIn("$"), new BigDecimal("12.5")));
    assertEquals("EUR 12.5", PriceUtils.priceAsString(catalogIn("EUR"), new BigDecimal("12.5")));
    // A zero amount gives null rather than "0 €", for prices and for the ecotax sentence.
    assertNull(PriceUtils.priceAsString(catalog, BigDecimal.ZERO));
    assertNull(PriceUtils.ecotaxIncludedAsString(catalog, BigDecimal.ZERO));
  }

  // Catalogue
  // ---------

  private static Catalog catalogIn(final String currency) {
    // A catalogue with only a currency, enough for PriceUtils.priceAsString.
    final Catalog.CatalogTempData data = new Catalog.CatalogTempData();
    data.currency = currency;
    return new Catalog(data);
  }

  /**
   * A placement with no configuration: the location holds the parent id and no targets, and the
   * compatibility holds the target id.
   */
  private static PartInstance placedOn(final long parentId, final long targetId) {
    return PartInstance.from(
        null,
        new PartLocation(1, parentId, Collections.<PartInstance.PartTarget>emptyList()),
        new PartCompatibility(7, targetId));
  }

  private static Accessory accessory(
      final long id, final BigDecimal price, final BigDecimal ecotax, final long locationId) {
    final Accessory.AccessoryTempData data = new Accessory.AccessoryTempData();
    data.id = id;
    data.price = price;
    data.ecotax = ecotax;
    data.relationship = placedOn(STRUCTURE, locationId);
    return new Accessory(data);
  }

  /** A shade sold by units of 2 m2, over 5 m2: 3 units. */
  private static Shade shade(
      final long id, final BigDecimal unitPrice, final long parentId, final long zoneId) {
    final Shade.ShadeTempData data = new Shade.ShadeTempData();
    data.id = id;
    data.price = unitPrice;
    // Each unit covers 2 and the surface to fill is 5, giving 3 units. With tax that is 3 × 20 ×
    // 1.2 = 72 for the fabric.
    data.surface = new BigDecimal("2");
    data.unit = "m2";
    data.relationship = placedOn(parentId, zoneId);
    final Shade shade = new Shade(data);
    shade.setSurfaceToFill(new BigDecimal("5"));
    return shade;
  }

  private static void assertPrice(final String expected, final BigDecimal actual) {
    // stripTrailingZeros then toPlainString makes 1092.00 and 1.092E+3 both read "1092".
    assertEquals(expected, actual.stripTrailingZeros().toPlainString());
  }

  private static void initializeModel(final PriceDisplayFormat format) {
    // Replaces the model's application side, so the format given here applies to every later price
    // computation.
    Model.initialize(new TestApp(format), null, null);
  }

  /** The application side of the model: texts and price settings. */
  private static final class TestApp implements ModelApp {
    /**
     * Price display format returned to the model; fixed for the life of this TestApp.
     */
    private final PriceDisplayFormat format;

    TestApp(final PriceDisplayFormat format) {
      this.format = format;
    }

    @Override
    public BigDecimal correctedPriceCoefficient(final Catalog catalog) {
      // The catalogue's coefficient is used as it is, with no application-level correction.
      return catalog.priceCoefficient();
    }

    @Override
    public String correctedCurrency(final Catalog catalog) {
      return catalog.safeCurrency();
    }

    @Override
    public PriceDisplayFormat priceDisplayFormat() {
      return format;
    }

    @Override
    public boolean correctedPriceDisplay(final Catalog catalog) {
      // Prices are always shown on the application side, so a hidden price comes only from the
      // furniture's displayPrice.
      return true;
    }

    /**
     * Ignored: the display setting stays true.
     */
    @Override
    public void setPriceDisplay(final Catalog catalog, final boolean shouldDisplay) {}

    @Override
    public ReferencesMode referencesMode() {
      return null;
    }

    @Override
    public ProjectSorting projectSorting() {
      return null;
    }

    @Override
    public String text(final Strings key) {
      // The five price keys get lower-case labels matching the expected texts; every other key
      // returns its enum name.
      switch (key) {
        case PRICE_TOTAL:
          return "total";
        case PRICE_TOTAL_WITH_TAXES:
          return "total with taxes";
        case PRICE_TOTAL_WITH_TAXES_AND_ECOTAX:
          return "total with taxes and ecotax";
        case PRICE_ECOTAX:
          return "ecotax";
        case PRICE_SENTENCE_ECOTAX_INCLUDED:
          // %s receives the formatted ecotax, giving "incl. 18 € ecotax".
          return "incl. %s ecotax";
        default:
          return key.name();
      }
    }

    @Override
    public String formatText(final FormatType formatType, final String text) {
      // Returns the text unchanged for every format type, so expected strings need no formatting.
      return text;
    }
  }
}
