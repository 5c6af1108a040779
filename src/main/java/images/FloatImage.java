package images;

/**
 * A single-band image of float values, stored row by row.
 */
public class FloatImage extends Image {

  public final float[] data;

  public FloatImage(int width, int height) {
    super(width, height);
    this.data = new float[width * height];
  }

  public float get(int x, int y) {
    return data[y * width + x];
  }

  public void set(int x, int y, float value) {
    data[y * width + x] = value;
  }
}
