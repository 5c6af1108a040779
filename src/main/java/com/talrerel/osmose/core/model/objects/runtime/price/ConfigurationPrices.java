/*
 * Works out and formats the prices of a configuration: a set of static helpers turns raw catalog
 * amounts into displayed amounts, and an instance per configuration sums and overrides them. The
 * tax, ecotax and ecomobilier helpers each settle a mode in the same order: a per-configuration
 * override set by startPriceDisplayMode, then the catalog's setting, then a built-in default when
 * there is no catalog. The override fields belong to the instance but are read by the static
 * helpers through configuration.prices(), so a start call changes every price worked out for that
 * configuration until endPriceDisplayMode clears them. priceFullText sums priceables with
 * quantities and builds display text whose layout depends on the global price display format and
 * the output usage.
 */
package com.talrerel.osmose.core.model.objects.runtime.price;

import app.function.Func1;
import app.text.normalize.Pair;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayFormat;
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of {@link Configuration} providing prices management.
 *
 * <p>A configuration contains {@link #configurables()}, some of which may have {@link Priceable a
 * price}. This manager exposes them with prices more or less corrected according to the
 * configuration's catalog and quantity.
 */
public class ConfigurationPrices implements Serializable {
  /**
   * Cache from VAT rate to the factor 1 + rate/100, filled lazily by computeTaxes and shared by
   * all instances.
   */
  private static final Map<BigDecimal, BigDecimal> PRECOMPUTED_VAT_MULTIPLIER = new HashMap<>();
  /**
   * Fallback VAT rate, used by vat() when neither the option manager nor a catalog gives one.
   */
  public static final BigDecimal DEFAULT_VAT = BigDecimal.valueOf(20);

  /**
   * Sub-managers receive this instance so that they can reach the same configuration and its
   * overrides.
   */
  private final ConfigurableManager configurableManager = new ConfigurableManager(this);
  private final FurniturePrices furniturePrices = new FurniturePrices(this);
  private final ModulePrices modulePrices = new ModulePrices(this);
  private final PartPrices partPrices = new PartPrices(this);
  private final ThemePrices themePrices = new ThemePrices(this);

  /**
   * Overrides read by the static helpers; null means no override, so the catalog value or the
   * default applies.
   */
  private TaxMode displayTaxModeOverride;
  private PriceDisplayMode ecotaxDisplayModeOverride;
  private PriceDisplayMode ecomobilierDisplayModeOverride;
  private UserPriceChoice userPriceChoice;
  private PromoPriceEnabling promoPriceEnabling;

  public final Configuration configuration;

  public ConfigurationPrices(final Configuration configuration) {
    this.configuration = configuration;
  }

  /**
   * Returns the price with ecomobilier added or removed, so that it matches the display mode.
   * Without a catalog, ecomobilier counts as already in the price and the mode falls back to
   * INCLUDED. Example: catalog price 110 with ecomobilier 10 already in it and a mode whose
   * isIncluded is false gives 110 − 10 = 100.
   */
  public static BigDecimal addEcomobilierToPrice(
      final Configuration configuration,
      final Catalog catalog,
      final BigDecimal price,
      final BigDecimal ecomobilier) {
    final boolean ecomobilierAlreadyInPrice =
        catalog != null ? catalog.isEcomobilierIncludedInPrice : true;

    PriceDisplayMode displayMode = null;
    if (configuration != null) {
      final PriceDisplayMode displayModeOnConfiguration =
          configuration.prices().ecomobilierDisplayModeOverride;
      if (displayModeOnConfiguration != null) {
        displayMode = displayModeOnConfiguration;
      }
    }
    if (displayMode == null) {
      if (catalog != null) {
        displayMode = catalog.ecomobilierDisplayMode;
      } else {
        displayMode = PriceDisplayMode.INCLUDED;
      }
    }

    // Four cases: the amount is added only when it is missing and must be shown, and removed only
    // when it is present and must not be shown. Otherwise the price passes through.
    if (ecomobilierAlreadyInPrice) {
      return displayMode.isIncluded ? price : price.subtract(ecomobilier);
    } else {
      return displayMode.isIncluded ? price.add(ecomobilier) : price;
    }
  }

  /**
   * Works like addEcotaxToPrice's ecomobilier twin, with one extra step. When nothing overrides
   * the mode on the configuration, a global WITHOUT_ECOTAX display format forces NOT_INCLUDED
   * before the catalog's ecotax mode is looked at.
   */
  public static BigDecimal addEcotaxToPrice(
      final Configuration configuration,
      final Catalog catalog,
      final BigDecimal price,
      final BigDecimal ecotax) {
    final boolean ecotaxAlreadyInPrice =
        catalog != null ? catalog.isEcotaxIncludedInPrice : true;
    PriceDisplayMode ecotaxDisplayMode = null;
    if (configuration != null) {
      final PriceDisplayMode displayModeOnConfiguration =
          configuration.prices().ecotaxDisplayModeOverride;
      if (displayModeOnConfiguration != null) {
        ecotaxDisplayMode = displayModeOnConfiguration;
      }
    }
    if (ecotaxDisplayMode == null) {
      if (Model.instance().priceDisplayFormat() == PriceDisplayFormat.WITHOUT_ECOTAX) {
        ecotaxDisplayMode = PriceDisplayMode.NOT_INCLUDED;
      } else {
        if (catalog != null) {
          ecotaxDisplayMode = catalog.ecotaxDisplayMode;
        } else {
          ecotaxDisplayMode = PriceDisplayMode.INCLUDED;
        }
      }
    }

    if (ecotaxAlreadyInPrice) {
      return ecotaxDisplayMode.isIncluded ? price : price.subtract(ecotax);
    } else {
      return ecotaxDisplayMode.isIncluded ? price.add(ecotax) : price;
    }
  }

  /**
   * Converts a price from the tax mode the data is stored in to the tax mode it is displayed in.
   * The price is returned unchanged when the two match, so the VAT is not used. Example: rate 20
   * gives a factor of 1 + 20/100 = 1.2, so a stored 100 without tax shown WITH_TAX becomes 100 ×
   * 1.2 = 120. Going back, the stored price is divided by the same factor.
   */
  private static BigDecimal computeTaxes(
      final BigDecimal price,
      final BigDecimal vat,
      final TaxMode dataTaxMode,
      final TaxMode displayTaxMode) {
    if (dataTaxMode == displayTaxMode) {
      return price;
    }

    // The factor is looked up by BigDecimal key and built only on the first use of each rate.
    BigDecimal multiplier = PRECOMPUTED_VAT_MULTIPLIER.get(vat);
    if (multiplier == null) {
      multiplier = PriceUtils.divide(vat, new BigDecimal(100)).add(BigDecimal.ONE);
      PRECOMPUTED_VAT_MULTIPLIER.put(vat, multiplier);
    }

    // Only the display mode decides the direction, because the equal case has already returned.
    // Any other TaxMode value throws.
    switch (displayTaxMode) {
      case WITH_TAX:
        return price.multiply(multiplier);
      case WITHOUT_TAX:
        return PriceUtils.divide(price, multiplier);
      default:
        throw new IllegalArgumentException("Unknown price display mode" + displayTaxMode);
    }
  }

  /**
   * The three public wrappers differ only in which stored tax mode of the catalog they use. All of
   * them share the same resolved display mode.
   */
  public static BigDecimal computeTaxesForEcomobilier(
      final BigDecimal price,
      final BigDecimal vat,
      final Configuration configuration,
      final Catalog catalog) {
    return computeTaxes(
        price,
        vat,
        ecomobilierDataTaxMode(catalog),
        priceDisplayTaxMode(configuration, catalog));
  }

  public static BigDecimal computeTaxesForEcotax(
      final BigDecimal price,
      final BigDecimal vat,
      final Configuration configuration,
      final Catalog catalog) {
    return computeTaxes(
        price, vat, ecotaxDataTaxMode(catalog), priceDisplayTaxMode(configuration, catalog));
  }

  public static BigDecimal computeTaxesForPrice(
      final BigDecimal price,
      final BigDecimal vat,
      final Configuration configuration,
      final Catalog catalog) {
    return computeTaxes(
        price, vat, priceDataTaxMode(catalog), priceDisplayTaxMode(configuration, catalog));
  }

  /**
   * Without a catalog, all stored modes fall back to TaxMode.DEFAULT_TAX_MODE.
   */
  private static TaxMode ecomobilierDataTaxMode(final Catalog catalog) {
    return catalog == null ? TaxMode.DEFAULT_TAX_MODE : catalog.ecomobilierDataMode;
  }

  public static String ecotaxForDatasheet(final Priceable priceable) {
    return priceFullText(priceable, PriceOutputUsage.DATASHEET_ECOTAX, "\n");
  }

  private static TaxMode ecotaxDataTaxMode(final Catalog catalog) {
    return catalog == null ? TaxMode.DEFAULT_TAX_MODE : catalog.ecotaxDataMode;
  }

  private static TaxMode priceDataTaxMode(final Catalog catalog) {
    return catalog == null ? TaxMode.DEFAULT_TAX_MODE : catalog.priceDataMode;
  }

  /**
   * Resolves the display tax mode: the configuration override if set, otherwise the catalog's
   * priceDisplayMode, otherwise the default.
   */
  private static TaxMode priceDisplayTaxMode(
      final Configuration configuration, final Catalog catalog) {
    if (configuration != null) {
      final TaxMode displayTaxModeOnConfiguration =
          configuration.prices().displayTaxModeOverride;
      if (displayTaxModeOnConfiguration != null) {
        return displayTaxModeOnConfiguration;
      }
    }
    return catalog == null ? TaxMode.DEFAULT_TAX_MODE : catalog.priceDisplayMode;
  }

  /**
   * The single-priceable entry points wrap the priceable with quantity 1 and pick the usage that
   * controls layout in priceFullText. Most of them use "\n" as the separator.
   */
  public static String priceForCart(final Priceable priceable) {
    return priceFullText(priceable, PriceOutputUsage.CART_CONFIGURATION, "\n");
  }

  public static <PRICEABLE extends Priceable> String priceForCartTotal(
      final Collection<Pair<Integer, PRICEABLE>> priceables) {
    return priceFullText(priceables, PriceOutputUsage.CART_TOTAL, "\n");
  }

  public static String priceForDatasheet(final Priceable priceable) {
    return priceFullText(priceable, PriceOutputUsage.DATASHEET_PRICE, "\n");
  }

  public static String priceForDetailPopup(final Priceable priceable) {
    return priceFullText(priceable, PriceOutputUsage.DETAIL_POPUP, "\n");
  }

  public static String priceForMail(final Priceable priceable, final String lineSeparator) {
    return priceFullText(priceable, PriceOutputUsage.MAIL_CONFIGURATION, lineSeparator);
  }

  public static <PRICEABLE extends Priceable> String priceForMailTotal(
      final Collection<Pair<Integer, PRICEABLE>> priceables, final String lineSeparator) {
    return priceFullText(priceables, PriceOutputUsage.MAIL_TOTAL, lineSeparator);
  }

  public static String priceForRecap(final Priceable priceable) {
    return priceFullText(priceable, PriceOutputUsage.RECAP_TOTAL, "\n");
  }

  /**
   * Adapts one priceable to the collection form with quantity 1.
   */
  private static String priceFullText(
      final Priceable priceable, final PriceOutputUsage usage, final String lineSeparator) {
    final List<Pair<Integer, Priceable>> priceables = new ArrayList();
    priceables.add(new Pair(1, priceable));
    return priceFullText(priceables, usage, lineSeparator);
  }

  /**
   * Promo prices are included unless the configuration override turns them off. Without a
   * configuration they are always included.
   */
  public static BigDecimal rawPriceOf(
      final Configuration configuration, final Priceable priceable) {
    PromoPriceEnabling promoPriceEnabling = PromoPriceEnabling.ENABLED;
    if (configuration != null) {
      final PromoPriceEnabling promoPriceEnablingOnConfiguration =
          configuration.prices().promoPriceEnabling;
      if (promoPriceEnablingOnConfiguration != null) {
        promoPriceEnabling = promoPriceEnablingOnConfiguration;
      }
    }
    return priceable.rawPrice(promoPriceEnabling.isEnabled);
  }

  /**
   * The VAT comes from the given rate, which the selected options may replace. If the result is
   * null, the catalog's VAT is used, then DEFAULT_VAT when there is no catalog.
   */
  public static BigDecimal vat(
      BigDecimal vat, final OptionManager optionManager, final Catalog catalog) {
    if (optionManager != null) {
      vat = optionManager.selected().vat(vat);
    }
    return vat != null ? vat : (catalog == null ? DEFAULT_VAT : catalog.vat);
  }

  public final Catalog catalog() {
    return configuration.catalog();
  }

  public final ConfigurableManager configurables() {
    return configurableManager;
  }

  /**
   * Without furniture no price is shown. Otherwise the furniture decides, given the user choice
   * override or ENABLED.
   */
  public final boolean displayPrice() {
    if (!configuration.hasFurniture()) return false;
    final UserPriceChoice defaultUserPriceChoice = UserPriceChoice.ENABLED;
    return configuration.furniture().displayPrice((userPriceChoice != null) ?
        userPriceChoice : defaultUserPriceChoice);
  }

  /**
   * Clears every override so that later calculations go back to catalog and default settings. It
   * pairs with startPriceDisplayMode.
   */
  public final void endPriceDisplayMode() {
    displayTaxModeOverride = null;
    ecotaxDisplayModeOverride = null;
    ecomobilierDisplayModeOverride = null;
    userPriceChoice = null;
    promoPriceEnabling = null;
  }

  public final FurniturePrices furniture() {
    return furniturePrices;
  }

  public final ModulePrices modules() {
    return modulePrices;
  }

  public final PartPrices parts() {
    return partPrices;
  }

  /**
   * Sets all five overrides at once. A null argument leaves that setting to the catalog or the
   * default, so a caller setting only one mode must still pass nulls for the others.
   */
  public final void startPriceDisplayMode(
      final TaxMode displayTaxMode,
      final PriceDisplayMode ecotaxDisplayMode,
      final PriceDisplayMode ecomobilierDisplayMode,
      final UserPriceChoice userPriceChoice,
      final PromoPriceEnabling promoPriceEnabling) {
    this.displayTaxModeOverride = displayTaxMode;
    this.ecotaxDisplayModeOverride = ecotaxDisplayMode;
    this.ecomobilierDisplayModeOverride = ecomobilierDisplayMode;
    this.userPriceChoice = userPriceChoice;
    this.promoPriceEnabling = promoPriceEnabling;
  }

  public final ThemePrices themes() {
    return themePrices;
  }

  /**
   * Sums the displayed prices. The other totals run the same walk with a different getter.
   */
  public final BigDecimal total() {
    return totalInternal(Priceable::price);
  }

  public final String totalAsString() {
    return PriceUtils.priceAsString(catalog(), total());
  }

  public final BigDecimal totalCostPrice() {
    catalog();
    return totalInternal(Priceable::costPrice);
  }

  public final BigDecimal totalEcomobilier() {
    catalog();
    return totalInternal(Priceable::ecomobilier);
  }

  public final BigDecimal totalEcotax() {
    catalog();
    return totalInternal(Priceable::ecotax);
  }

  public final String totalEcotaxAsString() {
    return PriceUtils.ecotaxIncludedAsString(catalog(), totalEcotax());
  }

  /**
   * Applies the getter to each priced part of the configuration and adds up the results. A loaded
   * predefined project takes the place of the whole walk. When the configuration hides prices, the
   * total is zero.
   */
  public final BigDecimal totalInternal(final Func1<Priceable, BigDecimal> priceGetter) {
    if (configuration.hasLoadedPredefinedProject()) {
      return priceGetter.call(configuration.predefinedProject().loadedProject);
    }

    BigDecimal total = BigDecimal.ZERO;

    // Test to stop any price calculation.
    if (!configuration.displayPrice(true)) {
      return total;
    }

    // The furniture is added whenever it is present.
    if (configuration.furniture() != null) {
      total = total.add(priceGetter.call(configuration.furniture()));
    }

    // A priced assembly theme stands for the accessories, so their own prices are not added as
    // well. Example: furniture 500 plus a theme priced 80 gives 580, whatever the accessories
    // cost.
    if (configuration.assemblyThemeInstance().hasThemeWithPrice()) {
      total = total.add(priceGetter.call(configuration.assemblyThemeInstance().theme()));
    } else {
      for (final Accessory accessory : configuration.accessories().values()) {
        total = total.add(priceGetter.call(accessory));
      }
    }

    // In the same way, a priced theme replaces the sum of the shades.
    if (configuration.themeInstance().hasThemeWithPrice()) {
      total = total.add(priceGetter.call(configuration.themeInstance().theme()));
    } else {
      for (final Shade shade : configuration.shades().values()) {
        total = total.add(priceGetter.call(shade));
      }
    }

    return total;
  }

  /**
   * Applies the overrides for one getter call only, then clears them. Any overrides in place
   * before the call are lost.
   */
  public final <RETURN> RETURN withPriceDisplayMode(
      final TaxMode displayTaxMode,
      final PriceDisplayMode ecotaxDisplayMode,
      final PriceDisplayMode ecomobilierDisplayMode,
      final UserPriceChoice userPriceChoice,
      final PromoPriceEnabling promoPriceEnabling,
      final Priceable priceable,
      final Func1<Priceable, RETURN> priceableGetter) {
    startPriceDisplayMode(
        displayTaxMode,
        ecotaxDisplayMode,
        ecomobilierDisplayMode,
        userPriceChoice,
        promoPriceEnabling);
    final RETURN price = priceableGetter.call(priceable);
    endPriceDisplayMode();
    return price;
  }

  public static <PRICEABLE extends Priceable> String priceForDetailPopup(
      final Collection<Pair<Integer, PRICEABLE>> priceables) {
    return priceFullText(priceables, PriceOutputUsage.DETAIL_POPUP, "\n");
  }

  public static <PRICEABLE extends Priceable> String priceForMail(
      final Collection<Pair<Integer, PRICEABLE>> priceables, final String lineSeparator) {
    return priceFullText(priceables, PriceOutputUsage.MAIL_CONFIGURATION, lineSeparator);
  }

  /**
   * Each priceable is given a quantity of 1.
   */
  public static String priceForRecap(final Collection<? extends Priceable> priceables) {
    final List<Pair<Integer, Priceable>> integerPriceablePairs = new ArrayList();
    for (final Priceable priceable : priceables) {
      integerPriceablePairs.add(new Pair(1, priceable));
    }
    return priceFullText(integerPriceablePairs, PriceOutputUsage.RECAP_TOTAL, "\n");
  }

  /**
   * Get the string representation of the price of a collection of priceables.
   *
   * @param priceables The priceables to get the price of, with their quantities.
   * @param usage Where the price will be displayed.
   * @param lineSeparator The string that should separate two consecutives lines, in case there is
   *     several prices to describe.
   * @param <PRICEABLE> The type of priceable
   * @return Null if the price could not be represented. Else, the representation of the price.
   */
  private static <PRICEABLE extends Priceable> String priceFullText(
      final Collection<Pair<Integer, PRICEABLE>> priceables,
      final PriceOutputUsage usage,
      final String lineSeparator) {
    // An empty collection has no text.
    if (priceables.isEmpty()) {
      return null;
    }

    final PriceDisplayFormat priceDisplayFormat = Model.instance().priceDisplayFormat();
    final boolean priceDisplayWithoutEcotax =
        priceDisplayFormat == PriceDisplayFormat.WITHOUT_ECOTAX;

    BigDecimal total = BigDecimal.ZERO;
    BigDecimal withoutEcotax = BigDecimal.ZERO;
    BigDecimal ecotax = BigDecimal.ZERO;

    Catalog catalog = null;
    // Each sum is weighted by quantity. Example: (2, price 50) and (1, price 30) give a total of
    // 130. The catalog used for formatting is the first non-null one found.
    for (final Pair<Integer, PRICEABLE> pair : priceables) {
      final BigDecimal quantity = BigDecimal.valueOf(pair.first);
      final PRICEABLE priceable = pair.second;

      total = total.add(priceable.price().multiply(quantity));
      // The amount without ecotax is only needed, and only worked out, under the WITHOUT_ECOTAX
      // format. It reads each price with ecotax forced to INCLUDED for that call.
      if (priceDisplayWithoutEcotax) {
        withoutEcotax =
            withoutEcotax.add(
                priceable.withPriceDisplayMode(
                    null,
                    PriceDisplayMode.INCLUDED,
                    null,
                    null,
                    null,
                    p -> p.price().multiply(quantity)));
      }
      ecotax = ecotax.add(priceable.ecotax().multiply(quantity));
      if (catalog == null) {
        catalog = priceable.catalog();
      }
    }

    String priceAsString = null;
    // With no catalog, or when the total cannot be formatted, the whole text is null.
    if (catalog != null) {
      final Catalog catalogForBuilder = catalog;
      final BigDecimal totalForBuilder = total;
      priceAsString = PriceUtils.priceAsString(catalogForBuilder, totalForBuilder);
    }
    if (priceAsString == null) {
      return null;
    }

    final StringBuilder string = new StringBuilder(50);
    // Under DEFAULT, every layout uses the total built from price(). The ecotax appears only as
    // the ecotax-included string, and only where the usage asks for it.
    switch (Model.instance().priceDisplayFormat()) {
      case DEFAULT:
        switch (usage) {
          case CART_CONFIGURATION:
          case CART_TOTAL:
            // Only the usage flagged as a total gets the label prefix.
            if (usage.isForTotal) {
              string
                  .append(Model.instance().capitalizedWithColon(Strings.PRICE_TOTAL))
                  .append(" ");
            }
            string.append(priceAsString);
            break;

          case DATASHEET_ECOTAX:
            final String ecotaxAsString = PriceUtils.ecotaxIncludedAsString(catalog, ecotax);
            if (ecotaxAsString != null) {
              string.append(ecotaxAsString);
            }
            break;

          case DATASHEET_PRICE:
            string.append(priceAsString);
            break;

          case MAIL_CONFIGURATION:
          case MAIL_TOTAL:
            string.append(priceAsString);
            if (usage.isForTotal) {
              final String ecotaxAsStringTemp =
                  PriceUtils.ecotaxIncludedAsString(catalog, ecotax);
              if (ecotaxAsStringTemp != null) {
                string.append(" ").append(ecotaxAsStringTemp);
              }
            }
            break;

          case DETAIL_POPUP:
          case RECAP_TOTAL:
            string
                .append(Model.instance().capitalizedWithColon(Strings.PRICE_TOTAL))
                .append(" ")
                .append(priceAsString);
            final String ecotaxPriceAsString =
                PriceUtils.ecotaxIncludedAsString(catalog, ecotax);
            if (ecotaxPriceAsString != null) {
              string.append(lineSeparator).append(ecotaxPriceAsString);
            }
            break;

          default:
            throw new IllegalArgumentException("Unsupported usage: " + usage);
        }
        break;

      // Under WITHOUT_ECOTAX, several layouts format the amount without ecotax in place of the
      // total. The detail and recap layouts add an ecotax line and a combined line, but only when
      // the ecotax can be formatted.
      case WITHOUT_ECOTAX:
        switch (usage) {
          case CART_CONFIGURATION:
          case CART_TOTAL:
            priceAsString = PriceUtils.priceAsString(catalog, withoutEcotax);
            if (usage.isForTotal) {
              string
                  .append(Model.instance().capitalizedWithColon(Strings.PRICE_TOTAL))
                  .append(" ");
            }
            string.append(priceAsString);
            break;

          // Nothing is appended, so this usage yields null through the empty-text check at the
          // end.
          case DATASHEET_ECOTAX:
            // TODO: Do nothing ?
            break;

          case DATASHEET_PRICE:
            string.append(PriceUtils.priceAsString(catalog, withoutEcotax));
            break;

          case MAIL_CONFIGURATION:
            string.append(PriceUtils.priceAsString(catalog, withoutEcotax));
            break;

          case DETAIL_POPUP:
          case RECAP_TOTAL:
            string
                .append(Model.instance().capitalizedWithColon(Strings.PRICE_TOTAL_WITH_TAXES))
                .append(" ")
                .append(priceAsString);

            String withEcotaxAsString = PriceUtils.priceAsString(catalog, ecotax);
            if (withEcotaxAsString != null) {
              string
                  .append(lineSeparator)
                  .append(Model.instance().capitalizedWithColon(Strings.PRICE_ECOTAX))
                  .append(" ")
                  .append(withEcotaxAsString);

              withEcotaxAsString = PriceUtils.priceAsString(catalog, withoutEcotax);
              string
                  .append(lineSeparator)
                  .append(
                      Model.instance()
                          .capitalizedWithColon(Strings.PRICE_TOTAL_WITH_TAXES_AND_ECOTAX))
                  .append(" ")
                  .append(withEcotaxAsString);
            }
            break;

          case MAIL_TOTAL:
            string.append(priceAsString);

            withEcotaxAsString = PriceUtils.priceAsString(catalog, ecotax);
            if (withEcotaxAsString != null) {
              string
                  .append(lineSeparator)
                  .append(Model.instance().capitalizedWithColon(Strings.PRICE_ECOTAX))
                  .append(" ")
                  .append(withEcotaxAsString);

              withEcotaxAsString = PriceUtils.priceAsString(catalog, withoutEcotax);
              string
                  .append(lineSeparator)
                  .append(
                      Model.instance()
                          .capitalizedWithColon(Strings.PRICE_TOTAL_WITH_TAXES_AND_ECOTAX))
                  .append(" ")
                  .append(withEcotaxAsString);
            }
            break;

          default:
            throw new IllegalArgumentException("Unsupported usage: " + usage);
        }
        break;

      default:
        throw new IllegalArgumentException(
            "Unsupported price display format: " + Model.instance().priceDisplayFormat());
    }
    // An empty text, for example a datasheet ecotax line that could not be formatted, is reported
    // as null rather than "".
    final String text = string.toString();
    return text.isEmpty() ? null : text;
  }
}
