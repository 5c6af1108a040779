package com.talrerel.osmose.core.model.objects.runtime.environments.captures;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.util.Date;

/** A photo of the user's room taken in the app, with the mask drawn over it. */
public class UserCapture extends BaseCapture {

  /** The mask drawn over a user capture: an image file stored with its own id. */
  public static final class Mask implements Serializable {
    private long id = -1L;
    private String path;

    public long id() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }

    /** Path of the mask image, or null when nothing was drawn. */
    public String path() {
      return path;
    }

    public void setPath(String path) {
      this.path = path;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Mask other = (Mask) o;
      return id == other.id && CommonUtils.equalsNullable(path, other.path);
    }

    @Override
    public int hashCode() {
      return CommonUtils.combineHash(CommonUtils.combineHash(0, id), path);
    }
  }

  private final Mask mask = new Mask();

  /** An unsaved capture, to be filled by copyIn or copyInWithNewFiles. */
  public UserCapture() {
    this(-1L, null);
  }

  public UserCapture(long id, Date date) {
    super(id, date);
  }

  @Override
  public CaptureType type() {
    return CaptureType.USER_CAPTURE;
  }

  /**
   * A capture of the 3D view: the factory exports the view's picture under a new capture file name,
   * which becomes the capture's photo as taken (not yet edited).
   */
  public static UserCapture from(app.model.ManipulatorState.Factory factory) {
    app.model.ManipulatorState state = factory.create(captureFileName());
    UserCapture capture = new UserCapture();
    capture.setOriginalPhoto(state.getPath());
    return capture;
  }

  public Mask mask() {
    return mask;
  }

  public UserCapture copy() {
    UserCapture copy = new UserCapture();
    copyIn(copy);
    return copy;
  }

  /** Overwrites another with this capture; both then point at the same files. */
  public void copyIn(UserCapture other) {
    copyBaseIn(other);
    other.mask.id = mask.id;
    other.mask.path = mask.path;
  }

  /** Overwrites another with this capture, giving it its own copies of the photos and mask. */
  public void copyInWithNewFiles(UserCapture other) {
    copyBaseInWithNewFiles(other);
    other.mask.id = mask.id;
    other.mask.path = copyToNewFile(mask.path);
  }

  @Override
  public boolean equals(Object o) {
    return super.equals(o) && mask.equals(((UserCapture) o).mask);
  }

  @Override
  public int hashCode() {
    return CommonUtils.combineHash(super.hashCode(), mask);
  }
}
