/*
 * Maps a tax mode string or a boolean to WITHOUT_TAX or WITH_TAX, falling back to WITH_TAX when a
 * string is not recognised.
 */
package com.talrerel.osmose.core.model.enums.prices;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum TaxMode {

  WITHOUT_TAX("without_tax"), WITH_TAX("with_tax");

  @Nullable
  public static final TaxMode DEFAULT_TAX_MODE = WITH_TAX;

  @NonNull
  public final String serverValue;

  TaxMode(@NonNull final String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @Nullable
  public static TaxMode fromValue(@NonNull final String serverValue) {
    for (final TaxMode type : values()) {
      if (type.serverValue.equals(serverValue)) {
        return type;
      }
    }
    // Matching is case-sensitive with no lowercasing, so 'WITHOUT_TAX' in capitals, or an empty
    // string, both yield WITH_TAX.
    return DEFAULT_TAX_MODE;
  }

  @Nullable
  public static TaxMode fromValue(boolean taxRate) {
    // True maps to WITH_TAX and false to WITHOUT_TAX, with no fallback involved.
    return taxRate ? WITH_TAX : WITHOUT_TAX;
  }
}
