package com.talrerel.osmose.core.model.objects.runtime.environments.captures;

import app.text.normalize.CommonUtils;

import java.util.Date;

import math.FloatPair;
import math.Resolution;
import geometry.Vec3Data;

/**
 * A photo of the room taken in the app to be rendered as a white page, with the camera and sensor
 * data read when it was taken.
 */
public class WhitePageCapture extends BaseCapture {

  /** Maximum resolution of the camera. <code>(0, 0)</code> if no data. */
  private final Resolution maxCameraResolution = new Resolution(0, 0);
  /** Camera focal length. <code>(0, 0)</code> if no data. */
  private final FloatPair focalLength = new FloatPair(0, 0);
  /** Size of the camera sensor. <code>(0, 0)</code> if no data. */
  private final FloatPair sensorSize = new FloatPair(0, 0);
  /** Gravity on all axis. <code>null</code> if no data. */
  private Vec3Data gravity;
  /** Gyroscope data on all axis. <code>null</code> if no data. */
  private Vec3Data gyroscope;

  /** An unsaved capture, to be filled by copyIn or copyInWithNewFiles. */
  public WhitePageCapture() {
    this(-1L, null);
  }

  public WhitePageCapture(long id, Date date) {
    super(id, date);
  }

  @Override
  public CaptureType type() {
    return CaptureType.WHITE_PAGE_CAPTURE;
  }

  public Resolution maxCameraResolution() {
    return maxCameraResolution;
  }

  public FloatPair focalLength() {
    return focalLength;
  }

  public FloatPair sensorSize() {
    return sensorSize;
  }

  public Vec3Data gravity() {
    return gravity;
  }

  public Vec3Data gyroscope() {
    return gyroscope;
  }

  /** Writes the camera data into the capture's own instances. */
  public final void setCameraInfo(Resolution maxCameraResolution, FloatPair focalLength, FloatPair sensorSize) {
    this.maxCameraResolution.copyFrom(maxCameraResolution);
    this.focalLength.copyFrom(focalLength);
    this.sensorSize.copyFrom(sensorSize);
  }

  public final void setSensorInfo(Vec3Data gravity, Vec3Data gyroscope) {
    this.gravity = gravity;
    this.gyroscope = gyroscope;
  }

  public WhitePageCapture copy() {
    WhitePageCapture copy = new WhitePageCapture();
    copyIn(copy);
    return copy;
  }

  /** Overwrites another with this capture; both then point at the same files. */
  public void copyIn(WhitePageCapture other) {
    copyBaseIn(other);
    copyDataIn(other);
  }

  /** Overwrites another with this capture, giving it its own copies of the photos. */
  public void copyInWithNewFiles(WhitePageCapture other) {
    copyBaseInWithNewFiles(other);
    copyDataIn(other);
  }

  private void copyDataIn(WhitePageCapture other) {
    other.setCameraInfo(maxCameraResolution, focalLength, sensorSize);
    other.setSensorInfo(gravity, gyroscope);
  }

  /** Sensor data is left out, as in the white page draft. */
  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) return false;
    WhitePageCapture other = (WhitePageCapture) o;
    return CommonUtils.equalsNullable(maxCameraResolution, other.maxCameraResolution)
        && CommonUtils.equalsNullable(focalLength, other.focalLength)
        && CommonUtils.equalsNullable(sensorSize, other.sensorSize);
  }

  @Override
  public int hashCode() {
    int hash = CommonUtils.combineHash(super.hashCode(), maxCameraResolution);
    hash = CommonUtils.combineHash(hash, focalLength);
    return CommonUtils.combineHash(hash, sensorSize);
  }
}
