package com.talrerel.osmose.core.model.objects.runtime;

import java.io.Serializable;

/**
 * Dimensions chosen for a parametric furniture: its outer size and how many door panels share
 * its width.
 */
public class ParametricInformation implements Serializable {

  public final float width;
  public final float height;
  public final float depth;
  public final float doorPanelCount;
  /** Width of one door panel; the whole width when there is no panel count. */
  public final float computedIndividualDoorWidth;

  public ParametricInformation(
      final float width, final float height, final float depth, final float doorPanelCount) {
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.doorPanelCount = doorPanelCount;
    this.computedIndividualDoorWidth = doorPanelCount > 0 ? width / doorPanelCount : width;
  }
}
