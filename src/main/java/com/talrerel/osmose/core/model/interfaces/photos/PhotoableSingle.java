package com.talrerel.osmose.core.model.interfaces.photos;

import com.talrerel.osmose.core.model.interfaces.Documentable;
import com.talrerel.osmose.core.model.objects.server.Photo;

/** A model with one attached photo, set once its document is known. */
public interface PhotoableSingle extends Documentable {
  /** The photo, or null while none is attached. */
  Photo photo();

  void setPhoto(Photo photo);
}
