package com.talrerel.osmose.core.model.objects.runtime.environments.captures;

import app.text.normalize.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

/**
 * A capture taken in the app. It keeps the photo as taken (originalPhoto) and the photo as edited
 * (photo), both local paths; the edited one is shown when there is one.
 */
public abstract class BaseCapture implements Capture, Serializable, Comparable<BaseCapture> {

  /** The kinds of captures taken in the app, each stored apart. */
  public enum CaptureType {
    USER_CAPTURE,
    WHITE_PAGE_CAPTURE
  }

  private long id;
  private Date date;
  private String photo;
  private String originalPhoto;

  protected BaseCapture(long id, Date date) {
    this.id = id;
    this.date = date;
  }

  /** A new, unique file name for a capture image. */
  public static String captureFileName() {
    return CommonUtils.createJpgFileName();
  }

  /** Path of the edited photo made from the photo at path: "_corrected" before its extension. */
  public static String correctedCapturePath(String path) {
    return suffixedPath(path, "_corrected");
  }

  /** Path of the working file while the photo at path is processed: "_tmp" before its extension. */
  public static String temporaryCapturePath(String path) {
    return suffixedPath(path, "_tmp");
  }

  private static String suffixedPath(String path, String suffix) {
    if (path == null) {
      return null;
    }
    int dot = path.lastIndexOf('.');
    if (dot <= path.lastIndexOf(File.separatorChar)) {
      return path + suffix;
    }
    return path.substring(0, dot) + suffix + path.substring(dot);
  }

  /**
   * Copies the file at path under a new capture file name in the same directory; null stays null.
   */
  protected static String copyToNewFile(String path) {
    if (path == null) {
      return null;
    }
    File source = new File(path);
    File target = new File(source.getParentFile(), captureFileName());
    try {
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return target.getAbsolutePath();
  }

  public abstract CaptureType type();

  public final long id() {
    return id;
  }

  public final void setId(long id) {
    this.id = id;
  }

  public final Date date() {
    return date;
  }

  /** Edited photo, or null when the capture was not edited. */
  public final String getPhoto() {
    return photo;
  }

  public final void setPhoto(String photo) {
    this.photo = photo;
  }

  /** Photo as taken. */
  public final String getOriginalPhoto() {
    return originalPhoto;
  }

  public final void setOriginalPhoto(String originalPhoto) {
    this.originalPhoto = originalPhoto;
  }

  @Override
  public String photoToDisplay() {
    return photo != null ? photo : originalPhoto;
  }

  /** Copies the shared fields into another capture, which then points at the same files. */
  protected final void copyBaseIn(BaseCapture other) {
    other.id = id;
    other.date = date;
    other.photo = photo;
    other.originalPhoto = originalPhoto;
  }

  /** Copies the shared fields into another capture, giving it its own copies of the photos. */
  protected final void copyBaseInWithNewFiles(BaseCapture other) {
    other.id = id;
    other.date = date;
    other.photo = copyToNewFile(photo);
    other.originalPhoto = copyToNewFile(originalPhoto);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    BaseCapture other = (BaseCapture) o;
    return id == other.id
        && CommonUtils.equalsNullable(date, other.date)
        && CommonUtils.equalsNullable(photo, other.photo)
        && CommonUtils.equalsNullable(originalPhoto, other.originalPhoto);
  }

  @Override
  public int hashCode() {
    int hash = CommonUtils.combineHash(0, id);
    hash = CommonUtils.combineHash(hash, date);
    hash = CommonUtils.combineHash(hash, photo);
    return CommonUtils.combineHash(hash, originalPhoto);
  }

  /** Orders by date (a missing date first), then id, then displayed photo. */
  @Override
  public int compareTo(BaseCapture other) {
    int r;
    if (date == null || other.date == null) {
      r = date == other.date ? 0 : (date == null ? -1 : 1);
    } else {
      r = date.compareTo(other.date);
    }
    if (r == 0) r = Long.compare(id, other.id);
    if (r == 0) r = CommonUtils.compareStrings(photoToDisplay(), other.photoToDisplay());
    return r;
  }
}
