package com.talrerel.osmose.core.model.enums.project;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import java.util.Locale;

public enum EnvironmentType {
  // Unknown room
  NONE("none", null),

  // 2D/3D
  ROOM_3D("room_3D", null),

  // Capture from an admin -> to re-use in apps
  SERVER_CAPTURE("server_capture", Mode3d.FREEZE_PRECOMPUTED),

  // Capture done from an app, using user shades/zones configurations
  USER_CAPTURE("user_capture", Mode3d.FREEZE),

  // Same as Server and User captures, but rendered as a whitepage
  WHITEPAGE_CAPTURE("white_page", Mode3d.FREEZE_WHITE_PAGE),

  // WhitepageEditor state saved in project
  WHITEPAGE_DRAFT("white_page_draft", Mode3d.WHITEPAGE_EDITOR);

  private final String serverValue;
  private final Mode3d required3dMode;

  EnvironmentType(String serverValue, Mode3d required3dMode) {
    this.serverValue = serverValue;
    this.required3dMode = required3dMode;
  }

  /**
   * Matching is exact and case-sensitive; a value that matches no constant throws instead of
   * falling back.
   */
  @NonNull
  public static EnvironmentType fromValue(@NonNull String serverValue) {
    for (final EnvironmentType value : EnvironmentType.values()) {
      if (value.serverValue.equals(serverValue)) {
        return value;
      }
    }
    throw new IllegalArgumentException("Unrecognized environment type : " + serverValue);
  }

  @NonNull
  public static EnvironmentType safeFromValue(@Nullable String serverValue) {
    // Null becomes "", which matches no constant, so null or unknown input still throws
    // IllegalArgumentException here; only letter case is normalized.
    serverValue = (serverValue == null ? "" : serverValue).toLowerCase(Locale.ENGLISH);
    for (final EnvironmentType value : EnvironmentType.values()) {
      if (value.serverValue.toLowerCase(Locale.ENGLISH).equals(serverValue)) {
        return value;
      }
    }
    return EnvironmentType.fromValue(serverValue);
  }

  /**
   * Returns the same string used for server matching, so stored values round-trip through
   * fromValue.
   */
  @NonNull
  public final String dbValue() {
    return serverValue;
  }

  /**
   * Null for NONE and ROOM_3D, which need no particular 3D mode.
   */
  @Nullable
  public final Mode3d required3dMode() {
    return required3dMode;
  }
}
