package app.imaging;

/**
 * Reads and writes the pixels of an image of type T at any coordinate: the subclasses read the
 * image inside its bounds and decide what lies outside them.
 */
public abstract class ImageAccessor<T> {

  /** The image read and written; set by the constructor. */
  protected T image;

  public ImageAccessor(T image) {
    this.image = image;
  }

  public ImageAccessor() {
  }

  /** Reads the pixel at (x, y) into result, each band as a double. */
  public abstract void getGeneral(int x, int y, double[] result);

  /** Writes values, each band given as a double, to the pixel at (x, y). */
  public abstract void setGeneral(int x, int y, double[] values);
}
