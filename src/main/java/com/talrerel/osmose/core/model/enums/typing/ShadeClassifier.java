/*
 * Keeps the two accepted shade material kinds as plain strings and checks raw server values
 * against that set.
 */
package com.talrerel.osmose.core.model.enums.typing;

import androidx.annotation.Nullable;

import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Set;

public final class ShadeClassifier {

  public static final String FABRIC = "fabric";
  public static final String LEATHER = "leather";
  private static final Set<String> VALUES = Sets.newHashSet(FABRIC, LEATHER);

  private ShadeClassifier() {}

  @Nullable
  public static String fromValue(String serverValue) {
    // The match is case-sensitive; a HashSet reports false for null, so null returns null.
    return VALUES.contains(serverValue) ? serverValue : null;
  }

  @Nullable
  public static String toCleanValue(String serverValue) {
    // Lowercasing first lets "Leather" resolve to "leather"; null becomes an empty string and maps
    // to null.
    return ShadeClassifier.fromValue(
        (serverValue == null ? "" : serverValue).toLowerCase(Locale.ENGLISH));
  }
}
