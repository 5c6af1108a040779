/*
 * Gives single-value access to any IntImage subtype T: in-bounds coordinates go to the image and
 * others to the subclass hooks, and the general methods use index 0.
 */
package app.imaging;

import images.IntImage;

/**
 * Accessor for an integer image; pixels outside the image are handled by the subclass.
 */
public abstract class IntImageAccessor<T extends IntImage> extends ImageAccessor<T> {

  public IntImageAccessor(T image) {
    super(image);
  }

  public IntImageAccessor() {
  }

  public int get(int x, int y) {
    if (image.isInBounds(x, y)) {
      return image.get(x, y);
    } else {
      return getOutside(x, y);
    }
  }

  @Override
  public void getGeneral(int x, int y, double[] result) {
    result[0] = get(x, y);
  }

  public abstract int getOutside(int x, int y);

  public void set(int x, int y, int value) {
    if (image.isInBounds(x, y)) {
      image.set(x, y, value);
    } else {
      setOutside(x, y, value);
    }
  }

  /**
   * Only values[0] is used; the cast truncates toward zero, so 3.9 stores 3, and values past the
   * int range clamp to its limits.
   */
  @Override
  public void setGeneral(int x, int y, double[] values) {
    set(x, y, (int) values[0]);
  }

  public abstract void setOutside(int x, int y, int value);
}
