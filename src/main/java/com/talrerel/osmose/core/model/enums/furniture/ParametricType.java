/*
 * Maps the server's parametric furniture type strings to constants and back. 'optimum_classic' and
 * 'optimum_optissime' are the only accepted values.
 */
package com.talrerel.osmose.core.model.enums.furniture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Stocke les différentes sortes de Furniture Paramétrique.
 */
public enum ParametricType {

  OPTIMUM_CLASSIC("optimum_classic"),
  OPTIMUM_OPTISSIME("optimum_optissime");

  @NonNull
  private final String serverValue;

  ParametricType(@NonNull final String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static ParametricType fromValue(@NonNull final String serverValue) {
    for (ParametricType type : values()) {
      if (type.serverValue.equals(serverValue)) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unrecognized parametric type : " + serverValue);
  }

  @NonNull
  public static ParametricType safeFromValue(@Nullable String serverValue) {
    if (serverValue == null) {
      serverValue = "";
    }
    // Lowercasing lets 'OPTIMUM_CLASSIC' resolve to OPTIMUM_CLASSIC, which fromValue alone
    // rejects. Null becomes an empty string and, like any unknown value, throws
    // IllegalArgumentException.
    return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
  }

  @NonNull
  public String serverValue() {
    return serverValue;
  }
}
