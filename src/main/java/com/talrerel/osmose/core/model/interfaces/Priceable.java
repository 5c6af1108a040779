/*
 * Describes a priced model: raw, crossed-out, cost and tax amounts, display strings and its
 * catalog. withPriceDisplayMode takes a tax mode, optional display modes, user choice and promo
 * enabling, and returns whatever the given mapper produces from a Priceable.
 */
package com.talrerel.osmose.core.model.interfaces;

import androidx.annotation.Nullable;

import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.PromoPriceEnabling;
import com.talrerel.osmose.core.model.enums.prices.TaxMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.objects.server.Catalog;

import app.function.Func1;

import java.math.BigDecimal;

public interface Priceable {
  boolean hasCrossedOutPrice();

  boolean hasPromoPrice();

  /**
   * The flag selects between the promotional and the regular raw price.
   */
  BigDecimal rawPrice(boolean isPromo);

  <RETURN> RETURN withPriceDisplayMode(
      TaxMode taxMode,
      @Nullable PriceDisplayMode useCaseDisplayMode,
      @Nullable PriceDisplayMode fallbackDisplayMode,
      @Nullable UserPriceChoice userPriceChoice,
      @Nullable PromoPriceEnabling promoPriceEnabling,
      Func1<Priceable, RETURN> mapper);

  // Price values
  // ------------------------------------------------------------------------------------------------

  BigDecimal price();

  BigDecimal crossedOutPrice();

  BigDecimal costPrice();

  /**
   * Both eco amounts are plain BigDecimal values; only the first has a string helper.
   */
  BigDecimal ecotax();

  BigDecimal ecomobilier();

  // As string display helpers
  // ---------------------------------------------------------------------------------------------

  String priceAsString();

  String ecotaxAsString();

  /**
   * Returns a code rather than a formatted amount.
   */
  String ecomobilierCode();

  Catalog catalog();
}
