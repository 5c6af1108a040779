/*
 * Maps the server's configurable type string to a constant. SHADE, backed by 'shade', is the only
 * value, so every other string is rejected.
 */
package com.talrerel.osmose.core.model.enums.prices;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

@SuppressWarnings("unused")
public enum ConfigurableType {

  SHADE("shade");

  @NonNull
  private final String serverValue;

  ConfigurableType(@NonNull final String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static ConfigurableType fromValue(@NonNull final String serverValue) {
    for (ConfigurableType def : values()) {
      if (def.serverValue.equals(serverValue)) {
        return def;
      }
    }
    throw new IllegalArgumentException("Unrecognized configurable type : " + serverValue);
  }

  @NonNull
  public static ConfigurableType safeFromValue(@Nullable String serverValue) {
    if (serverValue == null) {
      serverValue = "";
    }
    // 'Shade' resolves to SHADE after lowercasing. Null is first swapped for an empty string,
    // which matches nothing and so throws IllegalArgumentException.
    return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
  }

  @NonNull
  public String serverValue() {
    return serverValue;
  }
}
