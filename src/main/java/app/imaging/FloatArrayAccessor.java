/*
 * Reads and writes FloatArray pixel bands, sending in-bounds coordinates to the image and all
 * others to the subclass hooks; the general methods convert bands to and from double.
 */
package app.imaging;

import images.FloatArray;

/**
 * Accessor for a multi-band float image; pixels outside the image are handled by the subclass.
 */
public abstract class FloatArrayAccessor extends ImageAccessor<FloatArray> {

  public FloatArrayAccessor(FloatArray image) {
    super(image);
  }

  public FloatArrayAccessor() {
  }

  public void get(int x, int y, float[] result) {
    if (image.isInBounds(x, y)) {
      image.unsafe_get(x, y, result);
    } else {
      getOutside(x, y, result);
    }
  }

  @Override
  public void getGeneral(int x, int y, double[] result) {
    float[] temp = new float[result.length];
    get(x, y, temp);
    for (int i = 0; i < result.length; i++) {
      // Widening float to double is exact.
      result[i] = temp[i];
    }
  }

  public abstract void getOutside(int x, int y, float[] result);

  public void set(int x, int y, float[] value) {
    if (image.isInBounds(x, y)) {
      // unsafe_set is only reached after isInBounds has accepted the coordinates.
      image.unsafe_set(x, y, value);
    } else {
      setOutside(x, y, value);
    }
  }

  @Override
  public void setGeneral(int x, int y, double[] values) {
    float[] temp = new float[values.length];
    for (int i = 0; i < values.length; i++) {
      // The narrowing cast rounds each double to the nearest float; values beyond the float range
      // become infinity.
      temp[i] = (float) values[i];
    }
    set(x, y, temp);
  }

  public abstract void setOutside(int x, int y, float[] value);
}
