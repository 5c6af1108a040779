/*
 * Maps the server's shade-rotation strings to three rotation styles and back. Each stored value is
 * lowercased once in the constructor, so fromValue can do an exact, case-sensitive match that
 * throws on a miss, while safeFromValue lowercases its input first and falls back to DEACTIVATED.
 */
package com.talrerel.osmose.core.model.enums.shades;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum ShadeRotationStyle {
  DEACTIVATED("shade_rotation_deactivated"),
  ACTIVATED("shade_rotation_activated"),
  ACTIVABLE("shade_rotation_activable");

  private final String serverValue;

  ShadeRotationStyle(String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static ShadeRotationStyle fromValue(@NonNull String serverValue) {
    for (final ShadeRotationStyle value : values()) {
      if (value.serverValue.equals(serverValue)) {
        return value;
      }
    }
    throw new IllegalArgumentException("Unrecognized shade rotation style : " + serverValue);
  }

  @NonNull
  public static ShadeRotationStyle safeFromValue(@Nullable String serverValue) {
    // Null becomes an empty string, which matches no constant and so yields DEACTIVATED;
    // "SHADE_ROTATION_ACTIVATED" lowercases to a match and yields ACTIVATED.
    serverValue = (serverValue == null ? "" : serverValue).toLowerCase(Locale.ENGLISH);
    try {
      return ShadeRotationStyle.fromValue(serverValue);
    } catch (final IllegalArgumentException iae) {
      return DEACTIVATED;
    }
  }

  public String serverValue() {
    return serverValue;
  }
}
