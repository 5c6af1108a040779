package com.talrerel.osmose.core.model.interfaces.photos;

import com.talrerel.osmose.core.model.interfaces.Documentable;
import com.talrerel.osmose.core.model.objects.server.Photo;

import java.util.List;

/** A model with a list of attached photos. */
public interface PhotoableMultiple extends Documentable {
  /** The live list of photos: attaching a photo adds it to this list. */
  List<Photo> photos();
}
