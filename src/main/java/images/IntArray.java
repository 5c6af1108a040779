package images;

/**
 * A multi-band image of int values: the bands of each pixel are stored together, pixel after
 * pixel, row by row.
 */
public class IntArray extends Image {

  public final int numBands;

  public final int[] data;

  public IntArray(int width, int height, int numBands) {
    super(width, height);
    this.numBands = numBands;
    this.data = new int[width * height * numBands];
  }

  /** Copies the bands of the pixel at (x, y) into result; the coordinates are not checked. */
  public void unsafe_get(int x, int y, int[] result) {
    System.arraycopy(data, (y * width + x) * numBands, result, 0, numBands);
  }

  /** Copies value into the bands of the pixel at (x, y); the coordinates are not checked. */
  public void unsafe_set(int x, int y, int[] value) {
    System.arraycopy(value, 0, data, (y * width + x) * numBands, numBands);
  }
}
