/*
 * Maps the server's collision status strings to constants and back. The strings differ from the
 * constant names: BOX is read from 'box_collision' and CONVEX from 'convex_collision'.
 */
package com.talrerel.osmose.core.model.enums.furniture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Gestion du status de collision.
 */
public enum CollisionStatus {

  NO_COLLISION("no_collision"),
  BOX("box_collision"),
  CONVEX("convex_collision");

  @NonNull
  private final String serverValue;

  CollisionStatus(@NonNull final String serverValue) {
    this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
  }

  @NonNull
  public static CollisionStatus fromValue(@NonNull final String serverValue) {
    for (CollisionStatus status : values()) {
      if (status.serverValue.equals(serverValue)) {
        return status;
      }
    }
    throw new IllegalArgumentException("Unrecognized collision status : " + serverValue);
  }

  @NonNull
  public static CollisionStatus safeFromValue(@Nullable String serverValue) {
    if (serverValue == null) {
      serverValue = "";
    }
    // fromValue compares exactly, so 'BOX_COLLISION' resolves only through this method, which
    // lowercases it first. Null or unknown strings throw IllegalArgumentException on both paths.
    return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
  }

  @NonNull
  public String serverValue() {
    return serverValue;
  }
}
