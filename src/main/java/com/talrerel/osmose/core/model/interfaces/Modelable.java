package com.talrerel.osmose.core.model.interfaces;

import com.talrerel.osmose.core.model.objects.server.Document;

import java.util.List;

/** A model that carries 3D model files among its attached documents. */
public interface Modelable extends Documentable {
  /** All the model documents. */
  List<Document> models();

  /** The model documents of one file type ("model", "bin", "anchor"...). */
  List<Document> models(String type);
}
