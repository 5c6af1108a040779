/*
 * Works out the price, ecotax, ecomobilier and cost price of one piece of furniture. The static
 * methods take the furniture explicitly, and the instance methods apply them to the
 * configuration's current furniture, looked up on each call. Each amount is zero when prices are
 * hidden or the raw value is missing. The price is the last step: it converts taxes, applies the
 * catalog coefficient, then adds or removes ecotax and ecomobilier.
 */
package com.talrerel.osmose.core.model.objects.runtime.price;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Part of {@link ConfigurationPrices} providing the prices (price, ecotax, ecomobilier, cost
 * price) of the furniture of a {@link Configuration}.
 */
public final class FurniturePrices implements Serializable {

  private final ConfigurationPrices configPrice;

  public FurniturePrices(final ConfigurationPrices configPrice) {
    this.configPrice = configPrice;
  }

  /**
   * The cost price is passed through with no tax conversion, unlike the other amounts.
   */
  public static BigDecimal costPrice(final Furniture furniture) {
    if (ignorePrices(furniture)) return BigDecimal.ZERO;
    BigDecimal costPrice = furniture.rawCostPrice();
    return (costPrice == null) ? BigDecimal.ZERO : costPrice;
  }

  public static BigDecimal ecomobilier(final Furniture furniture) {
    if (ignorePrices(furniture)) return BigDecimal.ZERO;
    BigDecimal ecomobilier = furniture.rawEcomobilier();
    if (ecomobilier == null) return BigDecimal.ZERO;
    return ConfigurationPrices.computeTaxesForEcomobilier(
        ecomobilier, furniture.vat(), furniture.configuration(), furniture.catalog());
  }

  public static BigDecimal ecotax(final Furniture furniture) {
    if (ignorePrices(furniture)) return BigDecimal.ZERO;
    final BigDecimal ecotax = furniture.rawEcotax();
    if (ecotax == null) return BigDecimal.ZERO;
    return ConfigurationPrices.computeTaxesForEcotax(
        ecotax, furniture.vat(), furniture.configuration(), furniture.catalog());
  }

  /**
   * Without a configuration, the furniture decides, with the user choice taken as ENABLED.
   * Otherwise the configuration's own display rule decides.
   */
  private static boolean ignorePrices(final Furniture furniture) {
    if (furniture == null) return true;

    final Configuration configuration = furniture.configuration();
    if (configuration == null)
      return !furniture.displayPrice(UserPriceChoice.ENABLED);
    return !configuration.displayPrice(true);
  }

  public static BigDecimal price(final Furniture furniture) {
    if (ignorePrices(furniture)) return BigDecimal.ZERO;

    final Configuration configuration = furniture.configuration();
    final Catalog catalog = furniture.catalog();

    // The raw price follows the promo setting of the configuration. It is then converted to the
    // display tax mode and multiplied by the corrected price coefficient. A missing raw price
    // gives zero.
    BigDecimal price = ConfigurationPrices.rawPriceOf(configuration, furniture);
    price =
        (price == null)
            ? BigDecimal.ZERO
            : ConfigurationPrices.computeTaxesForPrice(
                price, furniture.vat(), configuration, catalog)
                .multiply(Model.instance().correctedPriceCoefficient(catalog));
    // The ecotax and ecomobilier passed in are already tax-converted by ecotax() and
    // ecomobilier(). They are not scaled by the coefficient.
    price =
        ConfigurationPrices.addEcotaxToPrice(
            configuration, catalog, price, ecotax(furniture));
    return ConfigurationPrices.addEcomobilierToPrice(
        configuration, catalog, price, ecomobilier(furniture));
  }

  /**
   * The furniture is looked up again on each call, so the result follows any replacement of the
   * configuration's furniture.
   */
  public String ecotaxAsString() {
    return ecotaxAsString(configPrice.configuration.furniture());
  }

  public String priceAsString() {
    return priceAsString(configPrice.configuration.furniture());
  }

  public static String ecotaxAsString(final Furniture furniture) {
    if (furniture == null) return null;
    return PriceUtils.ecotaxIncludedAsString(furniture.catalog(), ecotax(furniture));
  }

  public static String priceAsString(final Furniture furniture) {
    if (furniture == null) return null;
    return PriceUtils.priceAsString(furniture.catalog(), price(furniture));
  }

  public BigDecimal costPrice() {
    return costPrice(configPrice.configuration.furniture());
  }

  public BigDecimal ecomobilier() {
    return ecomobilier(configPrice.configuration.furniture());
  }

  public BigDecimal ecotax() {
    return ecotax(configPrice.configuration.furniture());
  }

  public final BigDecimal price() {
    return price(configPrice.configuration.furniture());
  }
}
