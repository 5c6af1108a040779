/*
 * Gives single-value access to a FloatImage: in-bounds coordinates go to the image and others to
 * the subclass hooks, and the general methods use only index 0.
 */
package app.imaging;

import images.FloatImage;

/**
 * Accessor for a float image; pixels outside the image are handled by the subclass.
 */
public abstract class FloatImageAccessor extends ImageAccessor<FloatImage> {

  public FloatImageAccessor(FloatImage image) {
    super(image);
  }

  public FloatImageAccessor() {
  }

  public float get(int x, int y) {
    if (image.isInBounds(x, y)) {
      return image.get(x, y);
    } else {
      return getOutside(x, y);
    }
  }

  @Override
  public void getGeneral(int x, int y, double[] result) {
    // Writes only result[0]; widening float to double is exact.
    result[0] = get(x, y);
  }

  public abstract float getOutside(int x, int y);

  public void set(int x, int y, float value) {
    if (image.isInBounds(x, y)) {
      image.set(x, y, value);
    } else {
      setOutside(x, y, value);
    }
  }

  /**
   * Only values[0] is used, narrowed to float; an empty array throws
   * ArrayIndexOutOfBoundsException.
   */
  @Override
  public void setGeneral(int x, int y, double[] values) {
    set(x, y, (float) values[0]);
  }

  public abstract void setOutside(int x, int y, float value);
}
