/*
 * Reads and writes the pixel bands of a DoubleArray, sending in-bounds coordinates to the image
 * and all others to the subclass hooks; the general methods move bands through double[] buffers.
 */
package app.imaging;

import images.DoubleArray;

/**
 * Accessor for a multi-band double image; pixels outside the image are handled by the subclass.
 */
public abstract class DoubleArrayAccessor extends ImageAccessor<DoubleArray> {

  public DoubleArrayAccessor(DoubleArray image) {
    super(image);
  }

  public DoubleArrayAccessor() {
  }

  public void get(int x, int y, double[] result) {
    // unsafe_get is only reached after isInBounds has accepted the coordinates.
    if (image.isInBounds(x, y)) {
      image.unsafe_get(x, y, result);
    } else {
      getOutside(x, y, result);
    }
  }

  @Override
  public void getGeneral(int x, int y, double[] result) {
    // result.length decides how many bands are read into the scratch array and copied back.
    double[] temp = new double[result.length];
    get(x, y, temp);
    for (int i = 0; i < result.length; i++) {
      result[i] = temp[i];
    }
  }

  public abstract void getOutside(int x, int y, double[] result);

  public void set(int x, int y, double[] value) {
    if (image.isInBounds(x, y)) {
      image.unsafe_set(x, y, value);
    } else {
      setOutside(x, y, value);
    }
  }

  @Override
  public void setGeneral(int x, int y, double[] values) {
    // set receives a copy, so a setOutside that keeps or alters the array leaves the caller's
    // values unchanged.
    double[] temp = new double[values.length];
    for (int i = 0; i < values.length; i++) {
      temp[i] = values[i];
    }
    set(x, y, temp);
  }

  public abstract void setOutside(int x, int y, double[] value);
}
