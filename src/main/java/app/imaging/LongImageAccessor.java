/*
 * Gives single-value access to a LongImage: in-bounds coordinates go to the image and others to
 * the subclass hooks, and the general methods use index 0.
 */
package app.imaging;

import images.LongImage;

/**
 * Accessor for a long image; pixels outside the image are handled by the subclass.
 */
public abstract class LongImageAccessor extends ImageAccessor<LongImage> {

  public LongImageAccessor(LongImage image) {
    super(image);
  }

  public LongImageAccessor() {
  }

  public long get(int x, int y) {
    if (image.isInBounds(x, y)) {
      return image.get(x, y);
    } else {
      return getOutside(x, y);
    }
  }

  @Override
  public void getGeneral(int x, int y, double[] result) {
    // Writes only result[0]; a long beyond 2^53 in magnitude may be rounded to the nearest double.
    result[0] = get(x, y);
  }

  public abstract long getOutside(int x, int y);

  public void set(int x, int y, long value) {
    if (image.isInBounds(x, y)) {
      image.set(x, y, value);
    } else {
      setOutside(x, y, value);
    }
  }

  /**
   * Only values[0] is used, truncated toward zero.
   */
  @Override
  public void setGeneral(int x, int y, double[] values) {
    set(x, y, (long) values[0]);
  }

  public abstract void setOutside(int x, int y, long value);
}
