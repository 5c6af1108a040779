/*
 * Reads and writes LongArray pixel bands, sending in-bounds coordinates to the image and all
 * others to the subclass hooks; the general methods convert through double.
 */
package app.imaging;

import images.LongArray;

/**
 * Accessor for a multi-band long image; pixels outside the image are handled by the subclass.
 */
public abstract class LongArrayAccessor extends ImageAccessor<LongArray> {

  public LongArrayAccessor(LongArray image) {
    super(image);
  }

  public LongArrayAccessor() {
  }

  public void get(int x, int y, long[] result) {
    if (image.isInBounds(x, y)) {
      image.unsafe_get(x, y, result);
    } else {
      getOutside(x, y, result);
    }
  }

  @Override
  public void getGeneral(int x, int y, double[] result) {
    long[] temp = new long[result.length];
    get(x, y, temp);
    for (int i = 0; i < result.length; i++) {
      // long to double can round: beyond 2^53 not every long can be represented, so 2^53+1 reads
      // back as 2^53.
      result[i] = temp[i];
    }
  }

  public abstract void getOutside(int x, int y, long[] result);

  public void set(int x, int y, long[] value) {
    if (image.isInBounds(x, y)) {
      image.unsafe_set(x, y, value);
    } else {
      setOutside(x, y, value);
    }
  }

  @Override
  public void setGeneral(int x, int y, double[] values) {
    long[] temp = new long[values.length];
    for (int i = 0; i < values.length; i++) {
      // The cast truncates toward zero, so -1.5 becomes -1.
      temp[i] = (long) values[i];
    }
    set(x, y, temp);
  }

  public abstract void setOutside(int x, int y, long[] value);
}
