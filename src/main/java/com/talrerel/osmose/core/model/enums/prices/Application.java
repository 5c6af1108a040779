/*
 * Maps the server's price application strings to constants and back through serverValue().
 * fromValue needs the exact lowercase string, while safeFromValue lowercases its input before the
 * same lookup.
 */
package com.talrerel.osmose.core.model.enums.prices;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

@SuppressWarnings("unused")
public enum Application {

  ACCESSORIES("accessories"),
  ALL_BUT_ONE_BY_TARGET("all_but_one_by_target"),
  ONCE_BY_CONFIGURATION("once_by_configuration");

  @NonNull
  private final String serverValue;

  Application(@NonNull final String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static Application fromValue(@NonNull final String serverValue) {
    for (Application def : values()) {
      if (def.serverValue.equals(serverValue)) {
        return def;
      }
    }
    throw new IllegalArgumentException("Unrecognized application : " + serverValue);
  }

  @NonNull
  public static Application safeFromValue(@Nullable String serverValue) {
    if (serverValue == null) {
      serverValue = "";
    }
    // Unknown strings, and null turned into an empty string, throw IllegalArgumentException rather
    // than yielding a default constant.
    return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
  }

  @NonNull
  public String serverValue() {
    return serverValue;
  }
}
