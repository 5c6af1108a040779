package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.math.BigDecimal;

import geometry.Vec3Data;

/**
 * Size and offset of a workspace, as read from the server.
 */
public class VolumeCheckerWorkspace implements Serializable {

  /**
   * Fields are taken as they are, with no null check; a null here only fails later, when offset()
   * or workspace() reads it.
   */
  public VolumeCheckerWorkspace(VolumeCheckerWorkspaceTempData data) {
    this.workspaceX = data.workspaceX;
    this.workspaceY = data.workspaceY;
    this.workspaceZ = data.workspaceZ;
    this.workspaceOffsetX = data.workspaceOffsetX;
    this.workspaceOffsetY = data.workspaceOffsetY;
    this.workspaceOffsetZ = data.workspaceOffsetZ;
  }

  /**
   * Workspace size along each axis, returned as floats by workspace().
   */
  private final BigDecimal workspaceX, workspaceY, workspaceZ;

  /** Workspace offset */
  private final BigDecimal workspaceOffsetX, workspaceOffsetY, workspaceOffsetZ;

  /** Workspace offset as a float vector */
  public final Vec3Data offset() {
    // Each BigDecimal is narrowed to float, so precision can be lost and values beyond float range
    // become infinities.
    return new Vec3Data(
        workspaceOffsetX.floatValue(),
        workspaceOffsetY.floatValue(),
        workspaceOffsetZ.floatValue()
    );
  }

  /** Workspace size as a float vector */
  public final Vec3Data workspace() {
    return new Vec3Data(workspaceX.floatValue(), workspaceY.floatValue(), workspaceZ.floatValue());
  }

  /**
   * Temporary values holder to instantiate a {@link VolumeCheckerWorkspace}, basically declaring all
   * fields and doing a constructor-like initialization.
   */
  public static final class VolumeCheckerWorkspaceTempData {
    public BigDecimal workspaceX;
    public BigDecimal workspaceY;
    public BigDecimal workspaceZ;
    public BigDecimal workspaceOffsetX;
    public BigDecimal workspaceOffsetY;
    public BigDecimal workspaceOffsetZ;

    /** Fills this temporary data with data from <code>block</code>. */
    public final void mergeWith(final VolumeCheckerWorkspace block) {
      // Reads the private fields of block directly; the BigDecimal references are shared, not
      // copied.
      workspaceX = block.workspaceX;
      workspaceY = block.workspaceY;
      workspaceZ = block.workspaceZ;
      workspaceOffsetX = block.workspaceOffsetX;
      workspaceOffsetY = block.workspaceOffsetY;
      workspaceOffsetZ = block.workspaceOffsetZ;
    }
  }
}
