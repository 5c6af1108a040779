/*
 * Maps each ImageSource ordinal to a case number: GALLERY to 1, CAMERA to 2, and any other
 * constant to the default 0.
 */
package app.modes;

import picker.ImageSource;

/**
 * Case indices for switches over ImageSource.
 */
public final class ModeSwitchMap {
  public static final int[] $SwitchMap$picker$ImageSource = new int[ImageSource.values().length];

  static {
    $SwitchMap$picker$ImageSource[ImageSource.GALLERY.ordinal()] = 1;
    $SwitchMap$picker$ImageSource[ImageSource.CAMERA.ordinal()] = 2;
  }
}
