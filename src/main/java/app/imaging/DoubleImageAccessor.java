/*
 * Gives single-value access to a DoubleImage: in-bounds coordinates go to the image and others to
 * getOutside or setOutside, and the general methods use only index 0 of their arrays.
 */
package app.imaging;

import images.DoubleImage;

/**
 * Accessor for a double image; pixels outside the image are handled by the subclass.
 */
public abstract class DoubleImageAccessor extends ImageAccessor<DoubleImage> {

  public DoubleImageAccessor(DoubleImage image) {
    super(image);
  }

  public DoubleImageAccessor() {
  }

  public double get(int x, int y) {
    if (image.isInBounds(x, y)) {
      return image.get(x, y);
    } else {
      return getOutside(x, y);
    }
  }

  @Override
  public void getGeneral(int x, int y, double[] result) {
    // Only result[0] is written; other entries keep their values.
    result[0] = get(x, y);
  }

  public abstract double getOutside(int x, int y);

  public void set(int x, int y, double value) {
    if (image.isInBounds(x, y)) {
      image.set(x, y, value);
    } else {
      setOutside(x, y, value);
    }
  }

  /**
   * values needs at least one entry; only values[0] is stored.
   */
  @Override
  public void setGeneral(int x, int y, double[] values) {
    set(x, y, values[0]);
  }

  public abstract void setOutside(int x, int y, double value);
}
