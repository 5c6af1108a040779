package com.talrerel.osmose.core.model.objects.runtime;

import java.io.Serializable;

/** Display state of one part instance of a configuration in the 3D view. */
public class InstanceState implements Serializable {
  private boolean isOpaque = true;

  public boolean isOpaque() {
    return isOpaque;
  }

  public void setOpaque(final boolean opaque) {
    isOpaque = opaque;
  }
}
