/*
 * Computes the selling price of a theme for lists and for preparation. Both entry points use
 * priceForListInternal: the display price is taxed unless the theme overrides it, then multiplied
 * by the catalog correction coefficient. Ecotax and ecomobilier are added only for the list price.
 * price and both string methods route through priceForList, so they give the same value.
 */
package com.talrerel.osmose.core.model.objects.runtime.price;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.BaseTheme;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public final class ThemePrices implements Serializable {
  /**
   * Shared pricing context; its configuration and catalog drive taxes and formatting.
   */
  private final ConfigurationPrices configPrice;

  public ThemePrices(final ConfigurationPrices aConfigPrice) {
    configPrice = aConfigPrice;
  }

  private BigDecimal priceForListInternal(
      final BaseTheme<?> aTheme,
      final boolean aForPreparation,
      final boolean aIncludeMobilierTax) {
    // Preparation skips both the global hiding flag and the display check; otherwise either gives
    // zero.
    if (aForPreparation
        || (!ModelConfiguration.arePriceDetailsHidden
            && configPrice.configuration.displayPrice(true))) {
      final BigDecimal themePrice = aTheme.displayPrice();
      final Configuration configuration = configPrice.configuration;
      final Catalog catalog = configPrice.catalog();
      BigDecimal result = BigDecimal.ZERO;
      if (themePrice != null) {
        // An overridden display price is used as it is, without tax; either way the correction
        // coefficient then applies.
        result =
            !aTheme.hasOverridenDisplayPrice()
                ? ConfigurationPrices.computeTaxesForPrice(
                    themePrice, aTheme.vat(), configuration, catalog)
                : themePrice;
        result = result.multiply(Model.instance().correctedPriceCoefficient(catalog));
      }
      // Fees are added even when the theme has no display price, so a list price can consist of
      // fees alone.
      if (aIncludeMobilierTax) {
        result = ConfigurationPrices.addEcotaxToPrice(configuration, catalog, result, aTheme.ecotax());
        result =
            ConfigurationPrices.addEcomobilierToPrice(
                configuration, catalog, result, aTheme.ecomobilier());
      }
      return result;
    } else {
      return BigDecimal.ZERO;
    }
  }

  /* -----------------   BEGIN : SELLING PRICE VAT ----------- */
  public BigDecimal price(final BaseTheme<?> aTheme) {
    return priceForList(aTheme);
  }

  public String priceAsString(final BaseTheme<?> aTheme) {
    return PriceUtils.priceAsString(configPrice.catalog(), price(aTheme));
  }

  public String priceAsStringForList(final BaseTheme<?> aTheme) {
    return PriceUtils.priceAsString(configPrice.catalog(), priceForList(aTheme));
  }

  public BigDecimal priceForList(final BaseTheme<?> aTheme) {
    return priceForListInternal(aTheme, false, true);
  }

  public BigDecimal priceForPreparation(final BaseTheme<?> aTheme) {
    // Preparation prices leave out ecotax and ecomobilier.
    return priceForListInternal(aTheme, true, false);
  }
  /* -----------------   END : SELLING PRICE VAT ------------- */

}
