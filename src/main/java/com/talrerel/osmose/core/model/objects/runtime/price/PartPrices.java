/*
 * Computes the prices of a single part: cost price, tax-inclusive ecotax and ecomobilier, selling
 * price and their display strings. Selling prices come from priceInternal, which taxes the raw
 * price, applies the catalog correction coefficient, adds ecotax and ecomobilier, and for shades
 * multiplies by surface units before the configurables adjust the result. List and preparation
 * prices go through priceForListInternal, which first prefers the price of an option matching the
 * part and otherwise falls back to priceInternal. Hidden prices or an ignored part type give zero,
 * except that preparation prices bypass those two checks.
 */
package com.talrerel.osmose.core.model.objects.runtime.price;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.options.OptionManager;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Option;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public final class PartPrices implements Serializable {
  /**
   * Shared pricing context; supplies the configuration and catalog used by every method.
   */
  private final ConfigurationPrices configPrice;

  public PartPrices(final ConfigurationPrices aConfigPrice) {
    configPrice = aConfigPrice;
  }

  private BigDecimal priceForListInternal(
      final BasePart<?, ?> aPart, final boolean aForPreparation) {
    // Global or per-part hiding wins even for preparation: the result is zero before any option or
    // fallback is tried.
    if (ModelConfiguration.arePriceDetailsHidden || aPart.hidePricesInLists) {
      return BigDecimal.ZERO;
    }
    final Configuration config = aPart.configuration();
    // The configuration is read from the part here, while the fallback reads it from configPrice;
    // a part without a configuration goes straight to the fallback.
    if (config != null && (aForPreparation || config.displayPrice(true))) {
      final Option option = OptionManager.optionMatching(config, aPart);
      if (option != null) {
        // An option without its own price also falls through to the part's fallback price.
        final BigDecimal priceHT = option.price(null);
        if (priceHT != null) {
          final Catalog catalog = aPart.catalog();
          // The option may supply its own VAT; the furniture's VAT is passed as the default.
          final BigDecimal vat = option.vat(config.furniture().vat());
          BigDecimal result =
              ConfigurationPrices.computeTaxesForPrice(priceHT, vat, config, catalog);
          // The option's ecotax is taxed with the option's VAT; without one, the part's
          // already-taxed ecotax is used instead. Ecomobilier below follows the same rule. No
          // correction coefficient or surface step is applied on this path.
          final BigDecimal ecoTax = option.ecotax(null);
          final BigDecimal ecoTaxVAT =
              ecoTax != null
                  ? ConfigurationPrices.computeTaxesForEcotax(ecoTax, vat, config, catalog)
                  : ecotax(aPart);
          result = ConfigurationPrices.addEcotaxToPrice(config, catalog, result, ecoTaxVAT);

          final BigDecimal ecoMobillier = option.ecomobilier(null);
          final BigDecimal ecoMobillierVAT =
              ecoMobillier != null
                  ? ConfigurationPrices.computeTaxesForEcomobilier(
                      ecoMobillier, vat, config, catalog)
                  : ecomobilier(aPart);
          result = ConfigurationPrices.addEcomobilierToPrice(config, catalog, result, ecoMobillierVAT);
          return result;
        }
      }
    }
    // Fallback: for preparation the surface multiplication is skipped, so a shade is priced per
    // unit, while list prices cover its surface; the coefficient applies in both.
    return priceInternal(aPart, aForPreparation, !aForPreparation, true);
  }

  private BigDecimal priceInternal(
      final BasePart<?, ?> aPart,
      final boolean aForPreparation,
      final boolean aSurface,
      final boolean aCorrected) {
    // Preparation ignores both the display setting and ignored part types; otherwise either one
    // gives zero.
    if (aForPreparation || (configPrice.configuration.displayPrice(true)
        && !configPrice.configuration.ignorePartPrices(aPart.partType()))) {

      final Catalog catalog = aPart.catalog();
      final Configuration config = configPrice.configuration;
      final BigDecimal rawPrice = ConfigurationPrices.rawPriceOf(config, aPart);
      // A missing raw price still lets ecotax and ecomobilier be added onto zero.
      BigDecimal result =
          rawPrice != null
              ? ConfigurationPrices.computeTaxesForPrice(rawPrice, aPart.vat(), config, catalog)
              : BigDecimal.ZERO;
      // The coefficient scales only the taxed raw price, before ecotax and ecomobilier are added,
      // so it never scales those fees.
      if (rawPrice != null && aCorrected) {
        result = result.multiply(Model.instance().correctedPriceCoefficient(catalog));
      }
      result = ConfigurationPrices.addEcotaxToPrice(config, catalog, result, ecotax(aPart));
      result = ConfigurationPrices.addEcomobilierToPrice(config, catalog, result, ecomobilier(aPart));
      // The shade step comes last, so surface units multiply the sum including fees, e.g. a unit
      // total of 12 with 2.5 units gives 30 before adjustment.
      if (aPart.partType() == ModelType.shade) {
        final Shade shade = (Shade) aPart;
        if (aSurface) { // Multiply per unit of surface
          final BigDecimal units = shade.numberOfUnitsForSurface();
          if (units != null) {
            result = result.multiply(units);
          }
        }
        // Adjustment runs even when aSurface is false, so per-unit prices are adjusted too.
        result = configPrice.configurables().adjustPriceOf(shade, result);
      }
      return result;
    } else {
      return BigDecimal.ZERO;
    }
  }

  /* -----------------   BEGIN : COST PRICE VAT ----------- */

  public BigDecimal costPrice(final BasePart<?, ?> aPart) {
    // Cost price is the raw value with no tax, coefficient or fees; an ignored type, a missing
    // cost or hidden prices give zero.
    if (configPrice.configuration.ignorePartPrices(aPart.partType())) {
      return BigDecimal.ZERO;
    }
    final BigDecimal partPrice = aPart.rawCostPrice(); // HT
    if (partPrice != null &&
        configPrice.configuration.displayPrice(true)) {
      // Cost price is never VAT included
      return partPrice;
    } else {
      return BigDecimal.ZERO;
    }
  }

  /* -----------------   END : COST PRICE VAT ------------- */

  /* -----------------   BEGIN : ECOMOBILIER INCL. VAT ----------- */

  public BigDecimal ecomobilier(final BasePart<?, ?> aPart) {
    if (configPrice.configuration.ignorePartPrices(aPart.partType())) {
      return BigDecimal.ZERO;
    }
    // Taxed with the part's own VAT; the list path also calls this as its fallback when the
    // matching option has no ecomobilier.
    final BigDecimal partPrice = aPart.rawEcomobilier(); // HT
    if (partPrice != null &&
        configPrice.configuration.displayPrice(true)) {
      final Catalog catalog = aPart.catalog();
      return ConfigurationPrices.computeTaxesForEcomobilier(
          partPrice, aPart.vat(), configPrice.configuration, catalog);
    } else {
      return BigDecimal.ZERO;
    }
  }

  /* -----------------   END : ECOMOBILIER INCL. VAT ------------- */

  /* -----------------   BEGIN : ECOTAX INCL. VAT ----------- */

  public BigDecimal ecotax(final BasePart<?, ?> aPart) {
    if (configPrice.configuration.ignorePartPrices(aPart.partType())) {
      return BigDecimal.ZERO;
    }
    // Same checks as ecomobilier: ignored type, missing raw value or hidden prices give zero.
    final BigDecimal partPrice = aPart.rawEcotax(); // HT
    if (partPrice != null &&
        configPrice.configuration.displayPrice(true)) {
      final Catalog catalog = aPart.catalog();
      return ConfigurationPrices.computeTaxesForEcotax(
          partPrice, aPart.vat(), configPrice.configuration, catalog);
    } else {
      return BigDecimal.ZERO;
    }
  }

  public String ecotaxAsString(final BasePart<?, ?> aPart) {
    return PriceUtils.ecotaxIncludedAsString(configPrice.catalog(), ecotax(aPart));
  }

  /* -----------------   END : ECOTAX INCL. VAT ------------- */

  /* -----------------   BEGIN : SELLING PRICE VAT ----------- */
  public BigDecimal price(final BasePart<?, ?> aPart) {
    // Full selling price: display checks apply, surface units and correction coefficient included.
    return priceInternal(aPart, false, true, true);
  }

  public String priceAsString(final BasePart<?, ?> aPart) {
    return PriceUtils.priceAsString(configPrice.catalog(), price(aPart));
  }

  public String priceAsStringForList(final BasePart<?, ?> aPart) {
    return PriceUtils.priceAsString(configPrice.catalog(), priceForList(aPart));
  }

  public final BigDecimal priceForList(final BasePart<?, ?> aPart) {
    return priceForListInternal(aPart, false);
  }

  public final BigDecimal priceForPreparation(final BasePart<?, ?> aPart) {
    // Computed even when prices are not displayed, though global or per-part hiding still returns
    // zero.
    return priceForListInternal(aPart, true);
  }

  public BigDecimal priceNoCoeff(final BasePart<?, ?> aPart) {
    // Same as price but without the correction coefficient on the raw price.
    return priceInternal(aPart, false, true, false);
  }

  public String numberOfUnitsDetails(final Shade aShade, final boolean aPrependPrice) {
    // The unit price is appended only when requested, the part type is not ignored and prices are
    // displayed.
    final boolean result =
        aPrependPrice
            && !configPrice.configuration.ignorePartPrices(aShade.partType())
            && configPrice.configuration.displayPrice(true);
    // Shades without unit details give null, not an empty string.
    if (aShade.hasUnitDetails(true)) {
      final BigDecimal units = aShade.numberOfUnitsForSurface();
      final StringBuilder sb = new StringBuilder(units.toPlainString());
      sb.append(" ").append(aShade.unit());
      if (result) {
        // Per-unit price: surface multiplication off, coefficient on, giving text such as "2.5
        // <unit> : 2.5 x <unit price>".
        final BigDecimal unitPrice = priceInternal(aShade, false, false, true);
        final String priceUnity = PriceUtils.priceAsString(configPrice.catalog(), unitPrice);
        // A null formatted price leaves only the units and unit text.
        if (priceUnity != null) {
          sb.append(" : ")
              .append(units.toPlainString())
              .append(" x ")
              .append(priceUnity);
        }
      }
      return sb.toString();
    } else {
      return null;
    }
  }
  /* -----------------   END : SELLING PRICE VAT ------------- */

}
