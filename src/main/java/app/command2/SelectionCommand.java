package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.scene3.InputListener;
import model.motion.MotionState;

/**
 * Passes the selection state to every input listener as a release.
 */
public class SelectionCommand extends Command {

  public MotionState selection;

  /**
   * Execute the Command.
   *
   * @param activity the scene controller.
   */
  @Override
  public void run(ArSceneController activity) {
    for (InputListener a : activity.anchors) {
      a.onRelease(this.selection);
    }
  }

  /**
   * Cancel this Command sideEffects.
   *
   * @param activity the scene controller.
   */
  @Override
  public void rollback(ArSceneController activity) {}
}
