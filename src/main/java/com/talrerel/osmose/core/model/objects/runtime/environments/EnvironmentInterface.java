package com.talrerel.osmose.core.model.objects.runtime.environments;

import java.io.Serializable;

/**
 * One kind of project environment (3D room, captures, white page draft).
 *
 * @param <T> The implementing class.
 */
public interface EnvironmentInterface<T> extends Serializable, Comparable<T> {
  /** Drops the content, leaving an empty environment. */
  void clear();

  /** Whether there is nothing to show. */
  boolean isEmpty();

  /** Path or url of the photo showing this environment, or null. */
  String mainPhoto();

  /** Readies the content to be saved in a new project; cloning also gives it its own files. */
  void prepareForCreation(boolean cloning);

  /** Forgets the stored ids, so the content is saved as new. */
  void removeAllIds();

  /** Overwrites another with this environment's content. */
  void copyIn(T another);

  /** Content equality, which equals delegates to. */
  boolean environmentEquals(T other);

  /** Content hash, which hashCode delegates to. */
  int environmentHashCode();
}
