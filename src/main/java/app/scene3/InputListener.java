package app.scene3;

import model.motion.MotionState;

/** Listener for input events */
public interface InputListener
 {

  /**
   * Called when a press starts, with the current motion state.
   */
  void onPress(MotionState input);

  void onRelease(MotionState input);
  }
