package com.talrerel.osmose.core.model.interfaces;

import com.talrerel.osmose.core.model.objects.server.VideoFile;

/** A model with one attached video file. */
public interface VideoableSingle extends Documentable {
  /** The video file, or null while none is attached. */
  VideoFile videoFile();

  void setVideo(VideoFile videoFile);
}
