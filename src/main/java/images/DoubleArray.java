package images;

/**
 * A multi-band image of double values: the bands of each pixel are stored together, pixel after
 * pixel, row by row.
 */
public class DoubleArray extends Image {

  public final int numBands;

  public final double[] data;

  public DoubleArray(int width, int height, int numBands) {
    super(width, height);
    this.numBands = numBands;
    this.data = new double[width * height * numBands];
  }

  /** Copies the bands of the pixel at (x, y) into result; the coordinates are not checked. */
  public void unsafe_get(int x, int y, double[] result) {
    System.arraycopy(data, (y * width + x) * numBands, result, 0, numBands);
  }

  /** Copies value into the bands of the pixel at (x, y); the coordinates are not checked. */
  public void unsafe_set(int x, int y, double[] value) {
    System.arraycopy(value, 0, data, (y * width + x) * numBands, numBands);
  }
}
