package com.talrerel.osmose.core.model.interfaces;

import com.talrerel.osmose.core.model.objects.server.BaseTargetOverride;

import app.text.normalize.Pair;

import java.util.Map;

/** This class marks objects that can get {@link BaseTargetOverride}. */
public interface TargetOverrider {

  /**
   * Overrides are keyed by target kind and id, so shades and accessories with equal ids do not
   * collide.
   */
  Map<Pair<Modifiable.ModifiableType, Long>, BaseTargetOverride> targetOverrides();
}
