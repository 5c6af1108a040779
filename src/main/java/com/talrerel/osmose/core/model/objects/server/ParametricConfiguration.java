package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;

/** The catalog's settings for parametric furnitures, filled in place through its temp data. */
public class ParametricConfiguration implements Serializable {

  public ParametricConfiguration(final ParametricTempData data) {}

  /** Temporary values holder to instantiate a {@link ParametricConfiguration}. */
  public static class ParametricTempData {}
}
