/*
 * Describes a serializable object with a typed tag collection, an id and a TaggableType naming
 * what is tagged.
 */
package com.talrerel.osmose.core.model.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;

/** This trait marks objects able to be tagged. */
public interface Taggable<T extends Tag> extends Serializable {

  Collection<T> tags();

  long taggableId();

  TaggableType taggableType();

  enum TaggableType {
    SHADES("shade"),
    PROJECT("project");

    public final String dbValue;

    TaggableType(String dbValue) {
      this.dbValue = dbValue;
    }

    @NonNull
    public static TaggableType fromValue(@NonNull String dbValue) {
      for (final TaggableType value : TaggableType.values()) {
        if (value.dbValue.equals(dbValue)) {
          return value;
        }
      }
      throw new IllegalArgumentException("Unrecognized taggable type : " + dbValue);
    }

    /**
     * Unlike the shade style lookups, there is no fallback: "PROJECT" lowercases to PROJECT, but
     * null becomes an empty string that matches nothing, so fromValue throws.
     */
    @NonNull
    public static TaggableType safeFromValue(@Nullable String dbValue) {
      dbValue = (dbValue == null ? "" : dbValue).toLowerCase(Locale.ENGLISH);
      return TaggableType.fromValue(dbValue);
    }
  }
}
