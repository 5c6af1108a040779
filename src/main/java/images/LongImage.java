package images;

/**
 * A single-band image of long values, stored row by row.
 */
public class LongImage extends Image {

  public final long[] data;

  public LongImage(int width, int height) {
    super(width, height);
    this.data = new long[width * height];
  }

  public long get(int x, int y) {
    return data[y * width + x];
  }

  public void set(int x, int y, long value) {
    data[y * width + x] = value;
  }
}
