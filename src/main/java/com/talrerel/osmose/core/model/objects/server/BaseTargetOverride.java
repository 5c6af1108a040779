/*
 * Holds replacement values for a target's displayed properties and returns them by OverrideType
 * through valueOf. The pipe-separated configTarget is split once into a set when the object is
 * built.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.text.normalize.TextUtils;

import java.io.Serializable;
import java.util.Set;

public class BaseTargetOverride implements Serializable {
  public BaseTargetOverride(final BaseTargetOverrideTemp temp) {
    name = temp.name;
    guidance = temp.guidance;
    rotationIncrement = temp.rotationIncrement;
    configTarget = temp.configTarget;
    // Derived in the same way as BaseTarget's configTargets, so override and raw values have the
    // same shape.
    configTargets = TextUtils.splitPipeToSet(configTarget);
    isVisibleInRecap = temp.isVisibleInRecap;
  }

  /**
   * The boolean comes back boxed, and the rotation increment may be null because it is a Float.
   */
  public final Object valueOf(final OverrideType type) {
    switch (type) {
      case CONFIG_TARGET:
        return configTarget;
      case CONFIG_TARGETS:
        return configTargets;
      case GUIDANCE:
        return guidance;
      case IS_VISIBLE_IN_RECAP:
        return isVisibleInRecap;
      case NAME:
        return name;
      case ROTATION_INCREMENT:
        return rotationIncrement;
      default:
        throw new IllegalArgumentException("Unsupported override type " + type);
    }
  }

  private final String configTarget;
  private final Set<String> configTargets;
  private final String guidance;
  private final boolean isVisibleInRecap;
  private final String name;
  private final Float rotationIncrement;

  public static class BaseTargetOverrideTemp implements Serializable {
    public String configTarget;
    public String guidance;
    public boolean isVisibleInRecap;
    public String name;
    public Float rotationIncrement;
  }

  /**
   * BaseTarget.rawValueOf supports every value here except ROTATION_INCREMENT, which only this
   * class stores.
   */
  public enum OverrideType {
    CONFIG_TARGET, CONFIG_TARGETS, GUIDANCE, IS_VISIBLE_IN_RECAP, NAME, ROTATION_INCREMENT
  }
}
