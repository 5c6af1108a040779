package app.command2;

import app.camera.CameraManager;
import app.camera.CameraRig;
import app.command.Command;
import app.scene2.ArSceneController;

/**
 * Applies the camera limits and turns the rig.
 */
public class CameraDragCommand extends Command {

  public float distance;
  public float rotation;

  /**
   * Execute the Command.
   *
   * @param activity the scene controller.
   */
  @Override
  public void run(ArSceneController activity) {
    CameraManager manager =  activity.engineContext;
    if (manager != null) {
      // distance is stored as minValue and rotation as maxValue.
      manager.minValue = distance;
      manager.maxValue = rotation;
      CameraRig rig = manager.camera;
      if (rig != null) {
        // rotation is the number of pixels in one full turn, for example 720 gives 0.5 degrees per
        // pixel. A rotation of 0 gives Infinity.
        rig.settings.degreesPerPixel = 360.0f / rotation;
        rig.rotate(distance);
      }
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
