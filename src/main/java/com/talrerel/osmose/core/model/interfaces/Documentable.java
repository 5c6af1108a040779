package com.talrerel.osmose.core.model.interfaces;

import app.text.normalize.Pair;

/** Mark a model that has associated attached files. */
public interface Documentable {
  /**
   * Pair of a string and a long identifying the attached files of this model.
   */
  Pair<String, Long> getFileableInfo();
}
