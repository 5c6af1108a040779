/*
 * Keeps the three accepted accessory kinds as plain strings rather than an enum, and checks raw
 * server values against that set.
 */
package com.talrerel.osmose.core.model.enums.typing;

import androidx.annotation.Nullable;

import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Set;

public final class AccessoryClassifier {

  public static final String ARMREST = "armrest";
  public static final String FOOT = "foot";
  public static final String SEAT = "seat";
  private static final Set<String> VALUES = Sets.newHashSet(ARMREST, FOOT, SEAT);

  private AccessoryClassifier() {}

  @Nullable
  public static String fromValue(@Nullable String serverValue) {
    // The match is case-sensitive and returns the caller's own string, or null for anything
    // outside the set, including null.
    return VALUES.contains(serverValue) ? serverValue : null;
  }

  @Nullable
  public static String toCleanValue(@Nullable String serverValue) {
    // Null becomes an empty string and so maps to null; "SEAT" lowercases to "seat" and is
    // returned.
    return AccessoryClassifier.fromValue(
        (serverValue == null ? "" : serverValue).toLowerCase(Locale.ENGLISH));
  }
}
