package images;

/**
 * A multi-band image of long values: the bands of each pixel are stored together, pixel after
 * pixel, row by row.
 */
public class LongArray extends Image {

  public final int numBands;

  public final long[] data;

  public LongArray(int width, int height, int numBands) {
    super(width, height);
    this.numBands = numBands;
    this.data = new long[width * height * numBands];
  }

  /** Copies the bands of the pixel at (x, y) into result; the coordinates are not checked. */
  public void unsafe_get(int x, int y, long[] result) {
    System.arraycopy(data, (y * width + x) * numBands, result, 0, numBands);
  }

  /** Copies value into the bands of the pixel at (x, y); the coordinates are not checked. */
  public void unsafe_set(int x, int y, long[] value) {
    System.arraycopy(value, 0, data, (y * width + x) * numBands, numBands);
  }
}
