/*
 * Sums the prices of a module's priceable items, which come from a ModuleManager, into module
 * totals for cost price, ecomobilier, ecotax and selling price, and formats the ecotax and selling
 * totals as strings. Each total method first checks displayPrice(true) on the configuration of the
 * shared ConfigurationPrices and returns zero when it is false. Otherwise it adds each item's own
 * value, starting from zero. The string methods format the matching total with the catalog from
 * the same ConfigurationPrices.
 */
package com.talrerel.osmose.core.model.objects.runtime.price;

import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.utils.PriceUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public final class ModulePrices implements Serializable {
  /**
   * Shared pricing context; only its configuration and catalog are read here.
   */
  private final ConfigurationPrices configPrice;

  public ModulePrices(final ConfigurationPrices aConfigPrice) {
    configPrice = aConfigPrice;
  }

  /* -----------------   BEGIN : COST PRICE VAT ----------- */

  public BigDecimal costPrice(final ModuleManager aModuleManager) {
    // When prices are not displayed the total is zero and the items are not visited at all.
    if (!configPrice.configuration.displayPrice(true)) {
      return BigDecimal.ZERO;
    }
    // An empty module sums to zero; BigDecimal is immutable, so each add must be reassigned, e.g.
    // items of 10.00 and 5.50 give 15.50.
    BigDecimal result = BigDecimal.ZERO;
    for (final Priceable priceable : aModuleManager.priceablesablesOfModule()) {
      result = result.add(priceable.costPrice());
    }
    return result;
  }
  /* -----------------   END : COST PRICE VAT ------------- */

  /* -----------------   BEGIN : ECOMOBILIER INCL. VAT ----------- */

  public BigDecimal ecomobilier(final ModuleManager aModuleManager) {
    if (!configPrice.configuration.displayPrice(true)) {
      return BigDecimal.ZERO;
    }
    BigDecimal result = BigDecimal.ZERO;
    // Each item reports its own ecomobilier, so no tax is computed here.
    for (final Priceable priceable : aModuleManager.priceablesablesOfModule()) {
      result = result.add(priceable.ecomobilier());
    }
    return result;
  }
  /* -----------------   END : ECOMOBILIER INCL. VAT ------------- */

  /* -----------------   BEGIN : ECOTAX INCL. VAT ----------- */

  public BigDecimal ecotax(final ModuleManager aModuleManager) {
    if (!configPrice.configuration.displayPrice(true)) {
      return BigDecimal.ZERO;
    }
    BigDecimal result = BigDecimal.ZERO;
    for (final Priceable priceable : aModuleManager.priceablesablesOfModule()) {
      result = result.add(priceable.ecotax());
    }
    return result;
  }

  public String ecotaxAsString(final ModuleManager aModuleManager) {
    // The zero returned for hidden prices is passed to the formatter like any other total.
    return PriceUtils.ecotaxIncludedAsString(configPrice.catalog(), ecotax(aModuleManager));
  }

  /* -----------------   END : ECOTAX INCL. VAT ------------- */

  /* -----------------   BEGIN : SELLING PRICE VAT ----------- */
  public BigDecimal price(final ModuleManager aModuleManager) {
    if (!configPrice.configuration.displayPrice(true)) {
      return BigDecimal.ZERO;
    }
    BigDecimal result = BigDecimal.ZERO;
    for (final Priceable priceable : aModuleManager.priceablesablesOfModule()) {
      result = result.add(priceable.price());
    }
    return result;
  }

  public String priceAsString(final ModuleManager aModuleManager) {
    // Formats the summed selling price with the shared catalog, so hidden prices are formatted as
    // zero.
    return PriceUtils.priceAsString(configPrice.catalog(), price(aModuleManager));
  }
  /* -----------------   END : SELLING PRICE VAT ------------- */
}
