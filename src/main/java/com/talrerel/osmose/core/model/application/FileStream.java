package com.talrerel.osmose.core.model.application;

import java.io.Closeable;
import java.io.IOException;

/** A text file written piece by piece; close it to flush what was appended. */
public interface FileStream extends Closeable {
  /** Writes the text at the end of the file and returns this stream, so calls can be chained. */
  FileStream append(String toAppend);

  @Override
  void close() throws IOException;
}
