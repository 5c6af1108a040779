/*
 * Describes a model that can build its reference from patterns, drawing on an optional
 * configuration and module manager.
 */
package com.talrerel.osmose.core.model.interfaces;

import androidx.annotation.Nullable;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;

/** A model that can compute its reference. */
public interface ReferencePatternable {
  @Nullable
  Configuration configuration();

  boolean hasReferencePattern();

  @Nullable
  ModuleManager moduleManager();

  /**
   * Unlike the same overload in Modifiable and Optionable, this one may return null.
   */
  @Nullable
  String reference(
      boolean includeConfigurationReferencePattern,
      boolean includeParentReferencePattern,
      boolean isFull);
}
