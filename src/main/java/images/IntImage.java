package images;

/**
 * A single-band image of int values, stored row by row.
 */
public class IntImage extends Image {

  public final int[] data;

  public IntImage(int width, int height) {
    super(width, height);
    this.data = new int[width * height];
  }

  public int get(int x, int y) {
    return data[y * width + x];
  }

  public void set(int x, int y, int value) {
    data[y * width + x] = value;
  }
}
