package com.talrerel.osmose.core.model.objects.server;

import java.io.Serializable;
import java.math.BigDecimal;

import geometry.Vec3Data;

/**
 * Size and offset of a volume, as read from the server.
 */
public class VolumeCheckerData implements Serializable {

  /**
   * Fields are taken as they are, with no null check; a null here only fails later, when
   * dimensions() or offset() reads it.
   */
  public VolumeCheckerData(VolumeCheckerData.VolumeCheckerDataTempData data) {
    this.sizeX = data.sizeX;
    this.sizeY = data.sizeY;
    this.sizeZ = data.sizeZ;
    this.offsetX = data.offsetX;
    this.offsetY = data.offsetY;
    this.offsetZ = data.offsetZ;
  }

  /** Box size */
  private final BigDecimal sizeX, sizeY, sizeZ;

  /** Box offset */
  private final BigDecimal offsetX, offsetY, offsetZ;

  /** Size as a float vector */
  public final Vec3Data dimensions() {
    // BigDecimal to float can lose precision; a value beyond float range becomes an infinity.
    return new Vec3Data(sizeX.floatValue(), sizeY.floatValue(), sizeZ.floatValue());
  }

  /** Offset as a float vector */
  public final Vec3Data offset() {
    return new Vec3Data(offsetX.floatValue(), offsetY.floatValue(), offsetZ.floatValue());
  }

  /**
   * Temporary values holder to instantiate a {@link VolumeCheckerData}, basically declaring all
   * fields and doing a constructor-like initialization.
   */
  public static final class VolumeCheckerDataTempData {
    public BigDecimal sizeX;
    public BigDecimal sizeY;
    public BigDecimal sizeZ;
    public BigDecimal offsetX;
    public BigDecimal offsetY;
    public BigDecimal offsetZ;

    /** Fills this temporary data with data from <code>block</code>. */
    public final void mergeWith(final VolumeCheckerData block) {
      // Reads the private fields of block directly, which the nesting allows; the BigDecimal
      // references are shared, not copied.
      sizeX = block.sizeX;
      sizeY = block.sizeY;
      sizeZ = block.sizeZ;
      offsetX = block.offsetX;
      offsetY = block.offsetY;
      offsetZ = block.offsetZ;
    }
  }
}
