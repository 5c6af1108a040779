package com.talrerel.osmose.core.model.objects.runtime.environments.captures;

/** A photo of a room used as a project environment, taken in the app or by the back office. */
public interface Capture {
  /** Path of the photo to show, or null when there is none. */
  String photoToDisplay();
}
