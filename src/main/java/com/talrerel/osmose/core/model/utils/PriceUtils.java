/*
 * Formats prices as display strings and divides prices at a fixed precision. priceAsString rounds
 * a positive amount to at most two decimals and places the catalog's currency before or after it,
 * and ecotaxIncludedAsString puts that text into a cached sentence from Model. A zero or negative
 * amount yields null from both string methods.
 */
package com.talrerel.osmose.core.model.utils;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.objects.server.Catalog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

/** Shared helpers for money/price formatting. */
public final class PriceUtils {

  private static final String SEPARATOR = " ";
  private static final int PRICE_DIVIDE_SCALE = 6;
  /**
   * These symbols are written directly before the amount with no space. Other currencies that are
   * not three characters long go after it.
   */
  private static final Set<String> BEFORE_PRICE = new HashSet<>();
  static {
    BEFORE_PRICE.add("£");
    BEFORE_PRICE.add("$");
  }

  private PriceUtils() {}

  /**
   * Divides {@code value} by {@code dividends} rounding with {@code #HALF_EVEN}.
   *
   * @param value price value.
   * @param dividends price dividend.
   * @return the divided price.
   */
  public static BigDecimal divide(final BigDecimal value, final BigDecimal dividends) {
    // The quotient is kept to six decimals with ties to even, so 10 / 3 gives 3.333333. A zero
    // divisor throws ArithmeticException.
    return value.divide(dividends, PRICE_DIVIDE_SCALE, RoundingMode.HALF_EVEN);
  }

  public static String ecotaxIncludedAsString(final Catalog catalog, final BigDecimal value) {
    final String price = priceAsString(catalog, value);
    // A null price, meaning the amount was zero or less, comes back as null instead of filling the
    // sentence. Otherwise every literal %s is replaced.
    return price == null
        ? null
        : Model.instance()
            .cachedText(Strings.PRICE_SENTENCE_ECOTAX_INCLUDED)
            .replace("%s", price);
  }

  public static String priceAsString(final Catalog catalog, final BigDecimal value) {
    return priceAsString(catalog, value, true);
  }

  public static String priceAsString(
      final Catalog catalog, final BigDecimal value, final boolean withCurrency) {
    if (value.compareTo(BigDecimal.ZERO) <= 0) {
      return null;
    }
    // The value is rounded HALF_UP to two places, then trailing zeros are dropped: 12.345 gives
    // "12.35", 12.50 gives "12.5", and 10.00 gives "10", because toPlainString avoids the 1E+1
    // form.
    final String decimals = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    if (!withCurrency) {
      return decimals;
    }

    final String currency = catalog.currency();
    final StringBuilder priceWithCurrency = new StringBuilder(8);

    // Three-character codes such as "EUR" count as ISO codes and go before the amount with a space
    // ("EUR 12.5"). "$" gives "$12.5", and any other symbol, e.g. "€", gives "12.5 €".
    boolean currencyIsIso = currency.length() == 3;
    // put currency after price
    if (!currencyIsIso && !BEFORE_PRICE.contains(currency)) {
      priceWithCurrency.append(decimals).append(SEPARATOR).append(currency);
    } else { // put currency before price
      priceWithCurrency.append(currency);
      if (currencyIsIso) { // do not add separator for currency symbols
        priceWithCurrency.append(SEPARATOR);
      }
      priceWithCurrency.append(decimals);
    }

    return priceWithCurrency.toString();
  }
}
