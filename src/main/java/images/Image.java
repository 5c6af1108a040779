package images;

/**
 * Base of the images: a width and a height in pixels, the pixels stored row by row.
 */
public abstract class Image {

  public final int width;

  public final int height;

  protected Image(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** True when (x, y) is a pixel of the image. */
  public boolean isInBounds(int x, int y) {
    return x >= 0 && x < width && y >= 0 && y < height;
  }
}
