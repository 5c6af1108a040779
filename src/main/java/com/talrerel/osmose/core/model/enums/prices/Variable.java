/*
 * Maps the server's price variable strings, 'ignore_price' and 'percent_furniture_price', to
 * constants and back through serverValue().
 */
package com.talrerel.osmose.core.model.enums.prices;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum Variable {

  IGNORE_PRICE("ignore_price"),
  PERCENT_FURNITURE_PRICE("percent_furniture_price");

  @NonNull
  private final String serverValue;

  Variable(@NonNull final String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static Variable fromValue(@NonNull final String serverValue) {
    for (Variable def : values()) {
      if (def.serverValue.equals(serverValue)) {
        return def;
      }
    }
    throw new IllegalArgumentException("Unrecognized variable : " + serverValue);
  }

  @NonNull
  public static Variable safeFromValue(@Nullable String serverValue) {
    if (serverValue == null) {
      serverValue = "";
    }
    // Lowercasing lets 'IGNORE_PRICE' resolve to IGNORE_PRICE. Null becomes an empty string and,
    // like every unmatched value, throws IllegalArgumentException instead of defaulting.
    return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
  }

  @NonNull
  public String serverValue() {
    return serverValue;
  }
}
