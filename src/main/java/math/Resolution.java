package math;

import java.io.Serializable;

/**
 * A mutable size in pixels, such as a camera's maximum picture size.
 */
public final class Resolution implements Serializable {
  public int width;
  public int height;

  public Resolution(final int width, final int height) {
    this.width = width;
    this.height = height;
  }

  /** Copies the other resolution's size into this one. */
  public void copyFrom(final Resolution other) {
    this.width = other.width;
    this.height = other.height;
  }

  @Override
  public boolean equals(final Object o) {
    if (!(o instanceof Resolution)) {
      return false;
    }
    final Resolution other = (Resolution) o;
    return width == other.width && height == other.height;
  }

  @Override
  public int hashCode() {
    return 31 * width + height;
  }
}
