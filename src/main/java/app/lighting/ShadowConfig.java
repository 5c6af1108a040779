/*
 * Holds shadow settings with defaults: radius 0, lower bound -30, scale 1.5, start and end ids -1
 * and an offset made by new Vector32(0). The full constructor stores the given ids and offset
 * vector as they are.
 */
package app.lighting;

import math.Vector32;

public class ShadowConfig {

  public float radius;

  public float lowerBound = -30f;

  public float scale = 1.5f;

  public long startId = -1;

  public long endId = -1;

  public Vector32 offset = new Vector32(0);

  public ShadowConfig() {
  }

  public ShadowConfig(long id, long id1, float radius, float lowerBound, float scale, Vector32 offset) {
    // Infinite values keep the defaults.
    if (!Float.isInfinite(radius)) {
      this.radius = radius;
    }
    if (!Float.isInfinite(lowerBound)) {
      this.lowerBound = lowerBound;
    }
    if (!Float.isInfinite(scale)) {
      this.scale = scale;
    }
    this.startId = id;
    this.endId = id1;
    this.offset = offset;
  }
}
