/*
 * Maps the server's fieldable type string to a constant. FURNITURE, backed by 'furniture', is the
 * only value, so any other string is rejected.
 */
package com.talrerel.osmose.core.model.enums.fields;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum FieldableType {

  FURNITURE("furniture");

  @NonNull
  private final String serverValue;

  FieldableType(@NonNull final String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static FieldableType fromValue(@NonNull final String serverValue) {
    for (FieldableType fieldableType : values()) {
      if (fieldableType.serverValue.equals(serverValue)) {
        return fieldableType;
      }
    }
    throw new IllegalArgumentException("Unrecognized fieldable type : " + serverValue);
  }

  @NonNull
  public static FieldableType safeFromValue(@Nullable String serverValue) {
    if (serverValue == null) {
      serverValue = "";
    }
    // Lowercasing makes 'Furniture' resolve to FURNITURE. A null argument becomes an empty string
    // and throws like any other unknown value.
    return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
  }

  @NonNull
  public String serverValue() {
    return serverValue;
  }
}
