package com.talrerel.osmose.core.model.interfaces;

import java.io.Serializable;

/** A label put on a taggable object. */
public interface Tag extends Serializable {
  long id();

  String name();
}
