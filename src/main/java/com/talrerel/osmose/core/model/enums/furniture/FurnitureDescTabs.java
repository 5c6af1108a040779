/*
 * Declares the set of product sheet elements, which carries no server string. A nested ServerTabs
 * enum maps the server's tab names to constants. Only ServerTabs is parsed from or written back to
 * server strings here.
 */
package com.talrerel.osmose.core.model.enums.furniture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Représente les cinq types d'éléments à afficher dans la fiche produit.
 */
public enum FurnitureDescTabs {
  DIVIDER,
  DETAILS,
  DETAILS_MORE,
  FULL_DESC,
  ALBUM;

  public enum ServerTabs {
    ALBUM("album"),
    DETAILS("details"),
    MORE_DETAILS("more_details"),
    PRESENTATION("presentation");

    @NonNull
    private final String serverValue;

    ServerTabs(@NonNull final String serverValue) {
      this.serverValue = serverValue.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Unlike the other lookups, this one ignores case and accepts null, so 'Album' resolves to
     * ALBUM directly. An empty or unknown value throws IllegalArgumentException.
     */
    @NonNull
    public static ServerTabs fromValue(@Nullable String serverValue) {
      if (serverValue == null) {
        serverValue = "";
      }

      for (ServerTabs value : values()) {
        if (value.serverValue.equalsIgnoreCase(serverValue)) {
          return value;
        }
      }

      throw new IllegalArgumentException("Unrecognized furniture description tab : " + serverValue);
    }

    @NonNull
    public static ServerTabs safeFromValue(@Nullable String serverValue) {
      // Null is again replaced by an empty string, so null and unrecognised values throw from
      // fromValue rather than yielding a default tab.
      if (serverValue == null) {
        serverValue = "";
      }
      return fromValue(serverValue.toLowerCase(Locale.ENGLISH));
    }

    @NonNull
    public String serverValue() {
      return serverValue;
    }
  }
}
