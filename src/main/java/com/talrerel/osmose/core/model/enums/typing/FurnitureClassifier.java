/*
 * Maps server furniture-type strings to classifiers that carry two flags. Every entry with
 * needsLayoutGeneration set is also flagged as flooring; CARPET is the only flooring entry without
 * layout generation. Unknown values resolve to DEFAULT only through safeFromValue.
 */
package com.talrerel.osmose.core.model.enums.typing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;

public enum FurnitureClassifier {

  // used for furniture with no classification
  DEFAULT(null, false, false),

  ARMCHAIR("armchair", false, false),
  CARPET("carpet", true, false),
  CHAIR("chair", false, false),
  PARQUET("parquet", true, true),
  ROOLS("rolls", true, true),
  SOFA("sofa", false, false),
  TABLE("table", false, false),
  TILES("tiles", true, true),
  ;

  public final String serverValue;
  public final boolean isFlooring;
  // true for floorings that need special layout generation (ex: parquets, tiles)
  public final boolean needsLayoutGeneration;

  FurnitureClassifier(
      @SuppressWarnings("SameParameterValue") String serverValue,
      boolean isFlooring,
      boolean needsLayoutGeneration) {

    this.serverValue = serverValue;
    this.isFlooring = isFlooring;
    this.needsLayoutGeneration = needsLayoutGeneration;
  }

  @NonNull
  public static FurnitureClassifier fromValue(@Nullable final String serverValue) {
    for (final FurnitureClassifier value : FurnitureClassifier.values()) {
      // Objects.equals lets a null argument match DEFAULT's null value, and a non-null argument
      // never matches it.
      if (Objects.equals(value.serverValue, serverValue)) {
        return value;
      }
    }
    throw new IllegalArgumentException("Unrecognized furniture classifier : " + serverValue);
  }

  @NonNull
  public static FurnitureClassifier safeFromValue(@Nullable String serverValue) {
    // Null is passed through unchanged so that it still reaches DEFAULT; "Parquet" lowercases to
    // "parquet" and yields PARQUET, while an unlisted value such as "bed" throws inside fromValue
    // and is caught as DEFAULT.
    serverValue = serverValue != null ? serverValue.toLowerCase(Locale.ENGLISH) : serverValue;
    try {
      return FurnitureClassifier.fromValue(serverValue);
    } catch (final IllegalArgumentException iae) {
      return DEFAULT;
    }
  }
}
