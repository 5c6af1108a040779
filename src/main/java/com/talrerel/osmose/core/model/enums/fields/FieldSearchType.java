/*
 * Maps the server's field search type strings to constants, each flagged as enabled or not.
 * DISABLED is the only constant whose flag is false. Lookup needs an exact match on the lowercase
 * string, and safeFromValue lowercases its input first.
 */
package com.talrerel.osmose.core.model.enums.fields;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum FieldSearchType {

  DISABLED("disabled", false),
  CONTAINS("contains", true),
  MINMAX("min_max", true);

  @NonNull
  private final String serverValue;
  private final boolean isEnabled;

  FieldSearchType(@NonNull final String serverValue, final boolean isEnabled) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    this.isEnabled = isEnabled;
  }

  @NonNull
  public static FieldSearchType fromValue(@NonNull final String serverValue) {
    for (FieldSearchType fieldSearchType : values()) {
      if (fieldSearchType.serverValue.equals(serverValue)) {
        return fieldSearchType;
      }
    }
    throw new IllegalArgumentException("Unrecognized field search type : " + serverValue);
  }

  @NonNull
  public static FieldSearchType safeFromValue(@Nullable String serverValue) {
    // Null becomes an empty string, which matches no constant, so both null and unknown values
    // still throw IllegalArgumentException from fromValue.
    if (serverValue == null) {
      serverValue = "";
    }
    return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
  }

  public final boolean isEnabled() {
    return isEnabled;
  }

  @NonNull
  public String serverValue() {
    return serverValue;
  }
}
