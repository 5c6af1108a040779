/*
 * Maps the server's field type strings, numeric or text, to constants and back through
 * serverValue().
 */
package com.talrerel.osmose.core.model.enums.fields;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum FieldType {

  NUMERIC("numeric"),
  TEXT("text");

  @NonNull
  private final String serverValue;

  FieldType(@NonNull final String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static FieldType fromValue(@NonNull final String serverValue) {
    for (FieldType fieldType : values()) {
      if (fieldType.serverValue.equals(serverValue)) {
        return fieldType;
      }
    }
    throw new IllegalArgumentException("Unrecognized field type : " + serverValue);
  }

  @NonNull
  public static FieldType safeFromValue(@Nullable String serverValue) {
    if (serverValue == null) {
      serverValue = "";
    }
    // fromValue needs the exact lowercase string, while this method lowercases first, so 'TEXT'
    // resolves to TEXT. Null or unknown input still throws IllegalArgumentException.
    return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
  }

  @NonNull
  public String serverValue() {
    return serverValue;
  }
}
