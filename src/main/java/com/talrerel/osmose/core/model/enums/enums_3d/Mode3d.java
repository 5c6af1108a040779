/*
 * Maps the lowercase 3D mode strings exchanged with the server to constants. Each constant carries
 * five fixed flags that callers read through the accessor methods. fromValue resolves a string
 * strictly and throws on anything that does not match exactly. safeFromValue lowercases first and
 * falls back to VIEWER. serverValue() gives the string back.
 */
package com.talrerel.osmose.core.model.enums.enums_3d;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Configurator's 3D view mode.
 */
@SuppressWarnings("WeakerAccess")
public enum Mode3d {

  /**
   * The flags after the string are, in order: needsSpecificEnvironment, usesCamera,
   * displayCapture, displayWhitepageDraft, displayRoomConfiguration. For example, FREEZE sets the
   * first and third, and VIEWER sets only the last.
   */
  SERVER_DEFAULT("server_default", false, false, false, false, false),
  USE_COMPANY_VALUE("use_company_value", false, false, false, false, false),
  AR("ar", false, true, false, false, false),
  ERASER("eraser", true, false, false, false, false),
  FREEZE("freeze", true, false, true, false, false),
  FREEZE_PRECOMPUTED("freeze_precomputed", true, false, true, false, false),
  FREEZE_WHITE_PAGE("freeze_whitepage", true, false, true, false, false),
  LINE_EDITOR("line_editor", true, false, false, false, false),
  MASK_EDITOR("mask_editor", true, false, false, false, false),
  VERTICALITY("verticality", true, false, true, false, false),
  VIEWER("viewer", false, false, false, false, true),
  WHITEPAGE_CAMERA("whitepage_camera", false, false, false, true, false),
  WHITEPAGE_EDITOR("whitepage_editor", true, false, false, true, false);

  @NonNull
  private final String serverValue;
  private final boolean needsSpecificEnvironment;
  private final boolean usesCamera;
  private final boolean displayCapture;
  private final boolean displayWhitepageDraft;
  private final boolean displayRoomConfiguration;

  Mode3d(
    @NonNull final String serverValue,
    final boolean needsSpecificEnvironment,
    final boolean usesCamera,
    final boolean displayCapture,
    final boolean displayWhitepageDraft,
    final boolean displayRoomConfiguration
  ) {
    // The value is stored lowercased with a fixed English locale, so lookups compare against
    // lowercase text whatever the device locale.
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    this.needsSpecificEnvironment = needsSpecificEnvironment;
    this.usesCamera = usesCamera;
    this.displayCapture = displayCapture;
    this.displayWhitepageDraft = displayWhitepageDraft;
    this.displayRoomConfiguration = displayRoomConfiguration;
  }

  @NonNull
  public static Mode3d fromValue(@NonNull final String serverValue) {
    for (Mode3d mode3d : values()) {
      // The comparison is exact and case-sensitive: 'freeze' matches FREEZE, but 'Freeze' falls
      // through to the exception.
      if (mode3d.serverValue.equals(serverValue)) {
        return mode3d;
      }
    }
    throw new IllegalArgumentException("Unrecognized 3D mode : " + serverValue);
  }

  @NonNull
  public static Mode3d safeFromValue(@Nullable String serverValue) {
    // Null becomes an empty string, which matches no constant, so it ends in the catch and yields
    // VIEWER.
    if (serverValue == null) {
      serverValue = "";
    }
    try {
      // Lowercasing makes this path case-insensitive: 'AR' resolves to AR, while fromValue('AR')
      // would throw.
      return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
    } catch (final IllegalArgumentException invalidEnumValue) {
      return VIEWER;
    }
  }

  public final boolean displayCapture() {
    return displayCapture;
  }

  public final boolean displayRoomConfiguration() {
    return displayRoomConfiguration;
  }

  public final boolean displayWhitepageDrafts() {
    return displayWhitepageDraft;
  }

  public final boolean needsSpecificEnvironment() {
    return needsSpecificEnvironment;
  }

  @NonNull
  public String serverValue() {
    return this.serverValue;
  }

  public final boolean useCamera() {
    return usesCamera;
  }
}
