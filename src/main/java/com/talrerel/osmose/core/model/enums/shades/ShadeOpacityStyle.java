/*
 * Maps the server's blackout-support strings to three opacity styles and back. Each stored value
 * is lowercased once in the constructor, so fromValue can do an exact, case-sensitive match that
 * throws on a miss, while safeFromValue lowercases its input first and falls back to DEACTIVATED.
 */
package com.talrerel.osmose.core.model.enums.shades;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum ShadeOpacityStyle {
  DEACTIVATED("blackout_support_deactivated"),
  ACTIVATED("blackout_support_activated"),
  ACTIVABLE("blackout_support_activable");

  private final String serverValue;

  ShadeOpacityStyle(String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static ShadeOpacityStyle fromValue(@NonNull String serverValue) {
    for (final ShadeOpacityStyle value : values()) {
      if (value.serverValue.equals(serverValue)) {
        return value;
      }
    }
    throw new IllegalArgumentException("Unrecognized shade opacity style : " + serverValue);
  }

  @NonNull
  public static ShadeOpacityStyle safeFromValue(@Nullable String serverValue) {
    // Null becomes an empty string, which matches no constant and so yields DEACTIVATED;
    // "Blackout_Support_Activable" lowercases to a match and yields ACTIVABLE.
    serverValue = (serverValue == null ? "" : serverValue).toLowerCase(Locale.ENGLISH);
    try {
      return ShadeOpacityStyle.fromValue(serverValue);
    } catch (final IllegalArgumentException iae) {
      return DEACTIVATED;
    }
  }

  public String serverValue() {
    return serverValue;
  }
}
