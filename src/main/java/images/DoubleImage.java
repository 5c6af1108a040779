package images;

/**
 * A single-band image of double values, stored row by row.
 */
public class DoubleImage extends Image {

  public final double[] data;

  public DoubleImage(int width, int height) {
    super(width, height);
    this.data = new double[width * height];
  }

  public double get(int x, int y) {
    return data[y * width + x];
  }

  public void set(int x, int y, double value) {
    data[y * width + x] = value;
  }
}
