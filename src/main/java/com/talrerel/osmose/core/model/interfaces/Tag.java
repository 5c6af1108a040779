package com.talrerel.osmose.core.model.interfaces;

import java.io.Serializable;

/** A tag put on a {@link Taggable}. */
public interface Tag extends Serializable {
  long id();

  String name();
}
