/*
 * Reads and writes the bands of any IntArray subtype T, sending in-bounds coordinates to the image
 * and all others to the subclass hooks; the general methods convert through double.
 */
package app.imaging;

import images.IntArray;

/**
 * Accessor for a multi-band integer image; pixels outside the image are handled by the subclass.
 */
public abstract class IntArrayAccessor<T extends IntArray> extends ImageAccessor<T> {

  public IntArrayAccessor(T image) {
    super(image);
  }

  public IntArrayAccessor() {
  }

  public void get(int x, int y, int[] result) {
    if (image.isInBounds(x, y)) {
      image.unsafe_get(x, y, result);
    } else {
      getOutside(x, y, result);
    }
  }

  @Override
  public void getGeneral(int x, int y, double[] result) {
    int[] temp = new int[result.length];
    get(x, y, temp);
    for (int i = 0; i < result.length; i++) {
      // Widening int to double is exact.
      result[i] = temp[i];
    }
  }

  public abstract void getOutside(int x, int y, int[] result);

  public void set(int x, int y, int[] value) {
    if (image.isInBounds(x, y)) {
      image.unsafe_set(x, y, value);
    } else {
      setOutside(x, y, value);
    }
  }

  @Override
  public void setGeneral(int x, int y, double[] values) {
    int[] temp = new int[values.length];
    for (int i = 0; i < values.length; i++) {
      // The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2; NaN becomes 0 and
      // out-of-range values clamp to the int limits.
      temp[i] = (int) values[i];
    }
    set(x, y, temp);
  }

  public abstract void setOutside(int x, int y, int[] value);
}
