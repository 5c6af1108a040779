package com.talrerel.osmose.core.model.interfaces;

import com.talrerel.osmose.core.model.objects.server.Document;

import java.util.List;

/** A model whose attached files are told apart by a key (their file type). */
public interface DocumentableWithKeys extends Documentable {
  /** The keys this model accepts in {@link #setDocument(String, Document)}. */
  List<String> documentKeys();

  /** Attaches the document stored under the given key. */
  void setDocument(String key, Document document);
}
